package com.quanonor.mjg.ui.fragment.game

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog

import me.yokeyword.fragmentation.ISupportFragment

import org.jsoup.Jsoup

class GameDetailFragment : BaseFragment() {

    private var mGDBean: GameInfoBean? = null
    private var mEditDialog: CommonDialog? = null
    private var cardCode: TextView? = null
    private var tvGift: TextView? = null
    private var tvCopy: TextView? = null
    private var tvClose: TextView? = null
    private var tvGiftContent: TextView? = null
    private var tvGiftUsage: TextView? = null
    private var tvGiftTime: TextView? = null
    private var tvClose2: TextView? = null

    private var mViewLine: View? = null
    private var mTvOpenGame: TextView? = null
    private var isFromSDK = false

    internal var searchCardDialog: CommonDialog? = null               //搜索提码窗口
    internal var cardDetailDialog: CommonDialog? = null    //礼包内容

    private fun setCommentReply(comment: String, rid: String, cid: String) {
        val mUserInfo = UserInfoModel.userInfo
        // With no stored user, nothing is sent and the caller gets no feedback.
        if (mUserInfo != null) {
            val username = mUserInfo.username ?: ""
            val token = mUserInfo.token ?: ""
            HttpApiHelper.setCommentReply(cid, username, token, comment, rid, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        val json = response?.body() ?: ""
                        if (json.isNotEmpty()) {
                            val baseBean = GsonUtils.parseJson<BaseBean<Any>>(json, object : TypeToken<BaseBean<Any>>() {}.type)
                            if (baseBean.isOk()) {
                                ToastUtils.showShort(getStr(R.string.reply_succeed))
                                // The edit dialog closes only after the server confirms. On
                                // failure it stays open so the text is kept, and an empty body is
                                // ignored silently.
                                if (mEditDialog != null) {
                                    if (mEditDialog!!.isShowing) {
                                        mEditDialog!!.dismiss()
                                    }
                                }
                            } else {
                                ToastUtils.showShort(baseBean.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Refreshes after any returned result, whatever the request or result code.
        refresh()
    }

    fun goUserCommentList(uid: String) {
        start(UserCommentFragment.newInstance(uid))
    }

    // Each table row of the VIP intro holds a level in its first cell and the benefit in its second
    fun decodeHtmlToVip(): List<VipBean> {
        // An empty list comes back when no game info is loaded or the intro is blank, so callers
        // never get null.
        val mDateList = mutableListOf<VipBean>()
        mGDBean?.let { bean ->
            val vipintro = bean.vip_intro0 ?: ""
            if (vipintro.isEmpty()) {
                return mDateList
            }
            try {
                val doc = Jsoup.parse(vipintro)
                val tr = doc.getElementsByTag("tr")
                for (trElement in tr) {
                    // A row with fewer than two cells throws here. The catch below then ends
                    // parsing, so rows already added are kept and every later row is dropped.
                    val vipLeft = trElement.child(0)
                    val vipRight = trElement.child(1)
                    val vipBean = VipBean(vipLeft.text(), vipRight.text())
                    mDateList.add(vipBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mDateList
    }

    private fun showGiftDialog(card: String) {
        // Each call builds a new dialog and rebinds the view fields. Its listeners capture this
        // local dialog, so an earlier dialog still closes itself.
        val gitCardLayout = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_card, null)
        // Width is the screen minus 24dp, leaving a 12dp margin on each side. For example, a
        // 1080px screen at density 3 gives 1080 - 72 = 1008px.
        val gitDialog = CommonDialog(_mActivity, gitCardLayout, ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // Outside taps are ignored, so the buttons or back are the only ways to close it.
        gitDialog.setCanceledOnTouchOutside(false)
        tvGift = gitDialog.findViewById(R.id.tv_gift)
        cardCode = gitDialog.findViewById(R.id.card_code)
        tvCopy = gitDialog.findViewById(R.id.tv_copy)
        tvClose = gitDialog.findViewById(R.id.tv_close)

        mViewLine = gitDialog.findViewById(R.id.view_line)
        mTvOpenGame = gitDialog.findViewById(R.id.tv_open_game)

        // The divider and open-game button appear only when isFromSDK is set.
        if (isFromSDK) {
            mViewLine?.visibility = View.VISIBLE
            mTvOpenGame?.visibility = View.VISIBLE
            mTvOpenGame?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A missing launch intent or a failed start is printed and ignored, so the
                    // dialog stays open.
                    try {
                        val openIntent = _mActivity!!.packageManager.getLaunchIntentForPackage(getSDKPackageName())
                        startActivity(openIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        }

        cardCode?.text = card

        tvGift?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val useCardDialog = gitDialog
                if (useCardDialog != null) {
                    if (useCardDialog.isShowing()) {
                        useCardDialog.dismiss()
                    }
                }
                // Dismisses first so the dialog does not stay over the card gift list.
                start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_CARD_GIFT) as ISupportFragment)
            }
        })

        tvCopy?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast appears only when the copy reports success.
                if (BTUtils.copyString(_mActivity, card)) {
                    ToastUtils.showShort(getStr(R.string.toast_card_copy))
                }
            }
        })

        tvClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (gitDialog.isShowing()) {
                    gitDialog.dismiss()
                }
            }
        })

        gitDialog.show()
    }

    fun showGiftDetail(cardlistBean: Cardlist) {
        // The dialog and its views are created once and reused. Only the texts below change
        // between calls.
        if (cardDetailDialog == null) {
            cardDetailDialog = CommonDialog(
                _mActivity,
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_gift_detail, null),
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            cardDetailDialog?.setCanceledOnTouchOutside(false)
            tvGiftContent = cardDetailDialog?.findViewById(R.id.tv_gift_content)
            tvGiftUsage = cardDetailDialog?.findViewById(R.id.tv_gift_usage)
            tvGiftTime = cardDetailDialog?.findViewById(R.id.tv_gift_time)
            tvClose2 = cardDetailDialog?.findViewById(R.id.tv_close)
            tvClose2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (cardDetailDialog != null) {
                        if (cardDetailDialog!!.isShowing()) {
                            cardDetailDialog!!.dismiss()
                        }
                    }
                }
            })
        }

        tvGiftContent?.text = cardlistBean.cardcontent ?: ""
        // A blank usage falls back to a default instruction string.
        if (!TextUtils.isEmpty(cardlistBean.cardusage ?: "")) {
            tvGiftUsage?.text = cardlistBean.cardusage ?: ""
        } else {
            tvGiftUsage?.text = getStr(R.string.qingzaiyouxineiduihuanshiyong)
        }
        // A blank validity falls back to a no-limit string.
        if (!TextUtils.isEmpty(cardlistBean.youxiaoqi ?: "")) {
            tvGiftTime?.text = cardlistBean.youxiaoqi ?: ""
        } else {
            tvGiftTime?.text = getStr(R.string.wuxianzhi)
        }

        cardDetailDialog?.show()
    }

    fun getCard(cardid: String, cardLeftCount: Int) {
        if (checkLogin()) {
            val userInfo = UserInfoModel.userInfo
            // Only a count of exactly zero takes this branch. Any other value, negative included,
            // goes to getCardInfo and the gift dialog instead of the search dialog.
            if (cardLeftCount == 0) {
                // If no user is stored, the request still goes out with empty username and token.
                val username = userInfo?.username ?: ""
                val token = userInfo?.token ?: ""
                val gameid = mGDBean?.gameid ?: ""
                HttpApiHelper.getTaoCard(username, token, cardid, gameid, object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            val json = response?.body() ?: ""
                            if (json.isNotEmpty()) {
                                val baseBean: BaseBean<CardInfo> = GsonUtils.parseJson<BaseBean<CardInfo>>(json, object : TypeToken<BaseBean<CardInfo>>() {}.type)
                                if (baseBean.isOk()) {
                                    val card = baseBean.data?.card ?: ""
                                    showSearchCardDialog(card)
                                } else {
                                    ToastUtils.showShort(baseBean.msg)

                                }
                            }
                        }
                    }
                })
            } else {
                val username = userInfo?.username ?: ""
                val token = userInfo?.token ?: ""
                val gameid = mGDBean?.gameid ?: ""
                HttpApiHelper.getCardInfo(username, token, cardid, gameid, object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            val json = response?.body() ?: ""
                            if (json.isNotEmpty()) {
                                val baseBean: BaseBean<CardInfo> = GsonUtils.parseJson<BaseBean<CardInfo>>(json, object : TypeToken<BaseBean<CardInfo>>() {}.type)
                                if (baseBean.isOk()) {
                                    val card = baseBean.data?.card ?: ""
                                    showGiftDialog(card)
                                } else {
                                    ToastUtils.showShort(baseBean.msg)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The card default is an empty string, so a response without the field leaves the dialog's
     * code text empty.
     */
    class CardInfo {
        var card = ""
    }
}
