/*
 * Shows the details of one game gift card and lets a logged-in user claim it. newInstance passes
 * the game type in the fragment arguments and hands the card object over through Hawk storage.
 * doInitOnCreate reads both back; if either is missing it pops the fragment, otherwise it deletes
 * the stored card and has initViews fill the text views from the card fields. The claim button
 * calls getCard, which asks the server for a card code. On success, showGiftDialog opens a dialog
 * where the user can copy the code, close it, or go to the gift list.
 */
package com.quanonor.mjg.ui.fragment.game

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.orhanobut.hawk.Hawk

class PayCardInfoFragment : BaseFragment() {
    private var tvGift: TextView? = null
    private var cardCode: TextView? = null
    private var tvCopy: TextView? = null
    private var tvClose: TextView? = null
    private var mViewLine: View? = null
    private var mTvOpenGame: TextView? = null
    /**
     * Holds "-1" when the argument key is absent, which doInitOnCreate treats as invalid input.
     */
    var game_type: String? = null
    var cardlistBean: Cardlist? = null
    private var mTvGiftCount: TextView? = null
    private var mTvCardDescription: TextView? = null
    private var mTvCardContent: TextView? = null
    private var mTvCardUsage: TextView? = null
    private var mTvCardValidity: TextView? = null
    private var mBtnGetCard: Button? = null

    companion object {

        /**
         * Every call writes the same Hawk key, so a second call before the first fragment
         * initialises replaces the card the first one will read.
         */
        fun newInstance(game_type: String, cardlistBean: Cardlist): PayCardInfoFragment {
            val fragment = PayCardInfoFragment()
            val bundle = Bundle()
            bundle.putString("game_type", game_type)
            //采用Hawk存储数据  跳到详情页后再删除数据
            Hawk.put("cardlistBean", cardlistBean)
            fragment.arguments = bundle
            return fragment
        }
    }


    override var mLayoutResId: Int = R.layout.fragment_pay_card_info

    override fun doInitOnCreate() {

        game_type = arguments?.getString("game_type", "-1")
        cardlistBean = Hawk.get("cardlistBean")
        // On this early pop the Hawk entry is not deleted, so it stays until the next newInstance
        // overwrites it.
        if (game_type == "-1" || cardlistBean == null) {
            pop()
        } else {

            view!!.findViewById<ImageView>(R.id.ic_actionbar_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pop()
                }
            })
            view!!.findViewById<TextView>(R.id.ic_actionbar_title).setText(
                    cardlistBean?.cardname ?: ""
            )
            // The entry is deleted only after a successful read, so each newInstance handoff is
            // consumed once.
            Hawk.delete("cardlistBean")
            initViews()

        }
    }


    private fun initViews() {
        mTvGiftCount = mRootView.findViewById<View>(R.id.tv_gift_count) as TextView
        mTvCardDescription = mRootView.findViewById<View>(R.id.tv_card_description) as TextView
        mTvCardContent = mRootView.findViewById<View>(com.garrario.asia.btgame.R.id.tv_card_content) as TextView
        mTvCardUsage = mRootView.findViewById<View>(R.id.tv_card_usage) as TextView
        mTvCardValidity = mRootView.findViewById<View>(R.id.tv_card_validity) as TextView
        mBtnGetCard = mRootView.findViewById<View>(R.id.btn_get_card) as Button

        // The badge background is built in code with a radius of 15 scaled by density; for
        // example, a density of 3 gives a 45 px corner radius.
        val screenDensity = BTUtils.getScreenDensity(_mActivity)
        val shape=GradientDrawable()
        shape.cornerRadius = screenDensity * 15
        shape.setColor(ContextCompat.getColor(_mActivity,R.color.cf6a92f))
        mTvGiftCount?.background = shape


        // Stock is total minus claimed, so "100" and "37" show 63. A null field counts as "0". A
        // non-numeric value such as "" throws during parsing and is caught, leaving 0.
        var count = 0
        try {
            val cardcountall = Integer.parseInt(cardlistBean?.cardcountall ?: "0")
            val cardcountget = Integer.parseInt(cardlistBean?.cardcountget ?: "0")
            count = cardcountall - cardcountget
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTvGiftCount?.text = (getStr(R.string.kucun)) + count.toString()
        // The description has three lines: a "1." condition line, a validity line, and a fixed
        // closing line.
        val sb = StringBuilder()
        sb.append("1.")
        // needPayType "1" or "2" picks a wording prefix; any other value, including null, adds no
        // prefix.
        val str = when (cardlistBean?.needPayType) {
            "1" -> getString(R.string.leiji)
            "2" -> getString(R.string.meibi)
            else -> ""
        }
        // A needPayEnd of null or "0" is read as having no end time. The same test later chooses
        // the open-ended validity text.
        if (cardlistBean?.needPayEnd ?: "0" == "0") {
            sb.append(getString(R.string.huodongqijian))
        }
        // Card type "3" uses the points-consumption sentence with no amount. Every other type
        // states the recharge target from needPayTotal.
        if (cardlistBean?.cardType ?: "2" == "3") {
            sb.append("$str${getStr(R.string.xiaohao)}${getStr(R.string.jifenkelingqugailibao)}").append("\n")
        } else {
            sb.append(str).append(getString(R.string.chognzhidadao)).append(cardlistBean?.needPayTotal).append(getString(R.string.yuankelingqugailibao)).append("\n")
        }
        sb.append(getString(R.string.pay_card_info2))
        if (cardlistBean?.needPayEnd ?: "0" == "0") {
            sb.append(getString(R.string.changqiyouxiao))
        } else {
            // Begin and end are stored as epoch seconds and multiplied by 1000 for milliseconds,
            // so "1700000000" becomes 1700000000000. A non-numeric value falls back to 0.
            val startTime = BTUtils.formatTimeStamp(((cardlistBean?.needPayBegin ?: "0").toLongOrNull() ?: 0L) * 1000, "yyyy-MM-dd HH:mm")
            val endTime = BTUtils.formatTimeStamp(((cardlistBean?.needPayEnd ?: "0").toLongOrNull() ?: 0L) * 1000, "yyyy-MM-dd HH:mm")
            sb.append("$startTime - $endTime")
        }
        sb.append("\n").append(getString(R.string.pay_card_info_3))
        val spannableString = SpannableString(sb.toString())

        mTvCardDescription?.text = spannableString
        mTvCardContent?.text = cardlistBean?.cardcontent ?: ""
        // A null or empty usage text falls back to a default string. Validity below follows the
        // same rule.
        if (!TextUtils.isEmpty(cardlistBean?.cardusage ?: "")) {
            mTvCardUsage?.text = cardlistBean?.cardusage ?: ""
        } else {
            mTvCardUsage?.text = getStr(R.string.qingzaiyouxineiduihuanshiyong)
        }
        if (!TextUtils.isEmpty(cardlistBean?.youxiaoqi ?: "")) {
            mTvCardValidity?.text = cardlistBean?.youxiaoqi ?: ""
        } else {
            mTvCardValidity?.text = getStr(R.string.zanwu)
        }
        mBtnGetCard?.setOnClickListener {
            getCard()
        }

    }

    /**
     * Nothing happens unless checkLogin passes. Missing user or card fields are sent as empty
     * strings.
     */
    private fun getCard() {
        if (checkLogin()) {
            val userinfo = UserInfoModel.getUserInfo()
            val userid = userinfo?.username ?: ""
            val token = userinfo?.token ?: ""
            val cardid = cardlistBean?.cardid ?: ""
            val gameid = cardlistBean?.gameid ?: ""
            HttpApiHelper.getCardInfo(userid, token, cardid, gameid, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {

                    // If the token check fails, the callback returns before parsing. An empty body
                    // is also ignored.
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }

                    val json = response?.body()?:""
                    if(json.isNullOrEmpty()){
                        return
                    }
                    // The TypeToken keeps the generic BaseBean<CardInfo> type so Gson can build
                    // the nested data object.
                    val jsonType = object : TypeToken<BaseBean<GameDetailFragment.CardInfo>>() {}.type
                    val baseBean = GsonUtils.parseJson<BaseBean<GameDetailFragment.CardInfo>>(json, jsonType)
                    // A successful result opens the dialog, with an empty code if data or card is
                    // null. Otherwise the server's msg is shown as a toast.
                    if (baseBean.isOk()) {
                        showGiftDialog(baseBean.data?.card ?: "")
                    } else {
                        ToastUtils.showShort(baseBean.msg)
                    }
                }
            })
        }
    }

    /**
     * The dialog is the screen width minus 24dp. Touching outside does not cancel it, so the user
     * leaves it through its buttons. The view fields are re-bound on every call.
     */
    private fun showGiftDialog(card: String) {
        val contentView: View = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_card, null)
        val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)
        val cardDialog = CommonDialog(_mActivity, contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        cardDialog.setCanceledOnTouchOutside(false)
        tvGift = cardDialog.findViewById(R.id.tv_gift)
        cardCode = cardDialog.findViewById(R.id.card_code)
        tvCopy = cardDialog.findViewById(R.id.tv_copy)
        tvClose = cardDialog.findViewById(R.id.tv_close)
        mViewLine = cardDialog.findViewById(R.id.view_line)
        mTvOpenGame = cardDialog.findViewById(R.id.tv_open_game)
        cardCode?.text = card
        // The dialog is dismissed first, then the "my card gift" list is started.
        tvGift?.setOnClickListener {
            if (cardDialog != null && cardDialog.isShowing) {
                cardDialog.dismiss()
            }
            start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_CARD_GIFT))
        }
        tvCopy?.setOnClickListener {
            // The toast appears only when copyString reports that the copy succeeded.
            if (BTUtils.copyString(_mActivity, card)) {
                ToastUtils.showShort(getStr(R.string.toast_card_copy))
            }
        }
        tvClose?.setOnClickListener {
            if (cardDialog != null && cardDialog.isShowing) {
                cardDialog.dismiss()
            }
        }
        cardDialog.show()
    }
}
