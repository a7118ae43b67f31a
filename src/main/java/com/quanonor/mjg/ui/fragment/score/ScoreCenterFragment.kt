/*
 * Shows the logged-in user's points total, a two-column grid of goods that can be bought with
 * points, and a gift-code box, and sends redemption requests to the server. On creation it fills
 * the total from the cached user, builds an empty adapter, then asks for a fresh user record and
 * the goods list; each later return to view reloads the list. The public exchange(good, position)
 * opens a bottom dialog whose confirm button calls the private exchange(score, dialog). Successful
 * redemptions request a fresh user record, and onUserUpdate writes the new total. Every server
 * reply passes CheckLoginJson.isNotTokenFailure before it is parsed.
 */
package com.quanonor.mjg.ui.fragment.score

import android.app.Dialog
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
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
import com.quanonor.mjg.bean.score.ScoreBean
import com.quanonor.mjg.bean.score.ScoreGood
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.score.ScoreGoodsHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_score_center.*

class ScoreCenterFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_score_center
    lateinit var adapter: BaseRecyclerAdapter<ScoreGood>

    // Set true only by the refresh button, so the next non-null onUserUpdate shows the "refreshed"
    // toast; it is cleared after any non-null update, so automatic updates stay silent.
    var isClick = false
    override fun onUserUpdate(userInfo: UserInfo?) {
        super.onUserUpdate(userInfo)
        // A null user returns before isClick is cleared, so a pending toast waits for the next
        // non-null update.
        if (userInfo == null) {return}
        if (isClick) ToastUtils.showShort(getString(R.string.toast_score_has_refresh))
        isClick = false
        tvScoreNum.text = (userInfo.intergralTotal ?: 0).toString()
    }

    // Without a login the fragment pops, but the setup below still runs; the network loads and the
    // exchange listener are attached only inside the block for a non-null cached user.
    override fun doInitOnCreate() {
        if (UserInfoModel.isLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            tvScoreNum.text = (userInfo?.intergralTotal ?: 0).toString()
        } else {
            pop()
        }
        initTitleBar(R.string.title_score_center)
        qmui1?.setRadiusAndShadow(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f), 1f)
        qmui2?.setRadiusAndShadow(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f), 1f)
        qmui3?.setRadiusAndShadow(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f), 1f)
        // The flag is written to the default MMKV store before the record page opens, so it is
        // already stored when RECORD_F starts.
        qmuiScoreRecord.setOnClickListener {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode("record_tabs_is_coin", false)
            turn(UIPages.RECORD_F)
        }

        qmuiScoreRefresh.setOnClickListener {
            if(UserInfoModel.isLogin()){
                isClick = true
                val userInfo = UserInfoModel.getUserInfo()

                // Missing username or token fields are sent as empty strings; the final true
                // argument is the same one used by every refresh in this class.
                getUserInfo(userInfo?.username ?: "", userInfo?.token ?: "", true)
            }
        }

        // The grid starts with an empty list; getData later replaces its contents through setAll.
        xrlv.layoutManager = GridLayoutManager(_mActivity,2)
        val list = ArrayList<ScoreGood>()
        adapter = BaseRecyclerAdapter(list, R.layout.item_score_good, ScoreGoodsHolder::class.java)
        // Stores this fragment on the adapter under R.id.tag_first, so code that holds the adapter
        // can reach the fragment.
        adapter!!.setTag(R.id.tag_first, this)
        xrlv.adapter = adapter
        xrlv.setHasFixedSize(true)
        UserInfoModel.getUserInfo()?.run {
            getUserInfo(this.username ?: "",token?:"", true)
            getData()
            qmuiRBtnExchange?.setOnClickListener {
                // The input is trimmed, so a code of only spaces counts as empty and shows the
                // prompt toast instead of a request.
                val giftCode = etDuiHuan?.text?.toString()?.trim()?:""
                if (!TextUtils.isEmpty(giftCode)){
                   exchangeByCode(giftCode)
                }else ToastUtils.showShort(getString(R.string.qingshuruzhengquedelipinma))
            }
        }
    }

    // Redeems a typed gift code. Success refreshes the user with the same credentials, so
    // onUserUpdate rewrites the total; a reply that is not ok shows the server's msg; an empty
    // body or a null parse result does nothing.
    private fun exchangeByCode(code:String){
        if (checkLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            val username = userInfo?.username ?: ""
            val token = UserInfoModel.getUserInfo()?.token ?: ""
            HttpApiHelper.exchangeByCode(username,token, code,object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    if(CheckLoginJson.isNotTokenFailure(response)){
                        val result = response?.body() ?: ""
                        if (result.isEmpty()) {return}
                        val type = object : TypeToken<BaseBean<Any>>() {}.type
                        val bean = GsonUtils.parseJson<BaseBean<Any>>(result, type)
                        bean?.run {
                            if (this.isOk()){
                                ToastUtils.showShort(R.string.duihuanchenggong)
                                getUserInfo(username,token, true)
                            }else {
                                ToastUtils.showShort(this.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    // Closes this page first, then opens the login page.
    override fun onUserTokenFailure() {
        super.onUserTokenFailure()
        pop()
        turn(UIPages.LOGIN_F)
    }

    // Runs each time the fragment becomes visible, so the list is reloaded on every return from
    // another page, in addition to the load during setup.
    override fun onSupportVisible() {
        super.onSupportVisible()
        getData()
    }

    // Builds and shows a bottom sheet describing one good; position is not read.
    fun exchange(good: ScoreGood,@Suppress("UNUSED_PARAMETER") position: Int) {
        val dialog = Dialog(_mActivity, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.dlg_popup_score_exchange, null)
        val btnSure = view.findViewById<Button>(R.id.btnSure)
        val btnDismiss = view.findViewById<Button>(R.id.btnDismiss)
        val iv = view.findViewById<ImageView>(com.garrario.asia.btgame.R.id.iv)
        val tvCoupon = view.findViewById<TextView>(com.garrario.asia.btgame.R.id.tvCoupon)
        val tvScore = view.findViewById<TextView>(R.id.tvScore)
        val tvName = view.findViewById<TextView>(com.garrario.asia.btgame.R.id.tvName)
        val tvYouXiaoQi = view.findViewById<TextView>(R.id.tvYouXiaoQi)
        val tvDuiHuanCiShu = view.findViewById<TextView>(R.id.tvDuiHuanCiShu)
        val tvArea = view.findViewById<TextView>(R.id.tvArea)
        val tvKuCun = view.findViewById<TextView>(R.id.tvKuCun)
        val tvImgNum =  view.findViewById<TextView>(com.garrario.asia.btgame.R.id.tvImgNum)
        val tvYouHuiQuan = view.findViewById<TextView>(com.garrario.asia.btgame.R.id.tvYouHuiQuan)
        btnDismiss.setOnClickListener {
            dialog.dismiss()
        }

        btnSure.setOnClickListener {
            exchange(good, dialog)
        }
        tvCoupon.text = good.couponName ?: ""
        // Concatenates two string resources around the raw intergral value; for example, 200 puts
        // "200" between them.
        tvScore.text = "${getStr(R.string.xuxiaohao)}${good.intergral}${getStr(R.string.jifen)}"
        tvName.text = good.useCdt ?: ""
        tvYouXiaoQi.text = good.expiry ?: getStr(R.string.yongjiu)
        val count = good.userLimitCount ?: "0"
        // A null or "0" limit shows the buxian string; any other value, such as "3", is wrapped as
        // xianling + 3 + ci.
        if (count == "0") {
            tvDuiHuanCiShu.text = getStr(R.string.buxian)
        } else {
            tvDuiHuanCiShu.text = "${getStr(R.string.xianling)}$count${getStr(R.string.ci)}"
        }

        tvArea.text = good.range ?: getString(R.string.tongyong)
        val kucun = good.totalCount ?: "0"
        // Stock follows the same rule: null or "0" shows buxian, and any other value is shown as
        // the raw string.
        if (kucun == "0") {
            tvKuCun.text = getString(R.string.buxian)
        } else {
            tvKuCun.text = kucun
        }
        // Coupon colour depends on the amount tier
        val num = good.amount?.toIntOrNull() ?: 0
        // The parsed number is displayed, so a missing or non-numeric amount shows 0.
        tvImgNum.text = num.toString()

        // Worked tiers: "30" parses to 30 and is purple; "100" is yellow; "150" is red. An
        // unparseable amount becomes 0 and is blue, and a negative amount falls through to red.
        val image = when (num) {
            in 0..10 -> {
                tvYouHuiQuan.setBackgroundResource(R.drawable.shape_bg_coupon_blue)
                R.mipmap.ic_coupon_blue
            }
            in 11..50 -> {
                tvYouHuiQuan.setBackgroundResource(R.drawable.shape_bg_coupon_purple)
                R.mipmap.ic_coupon_purple
            }
            in 51..100 -> {
                tvYouHuiQuan.setBackgroundResource(R.drawable.shape_bg_coupon_yellow)
                R.mipmap.ic_coupon_yellow
            }
            else -> {
                tvYouHuiQuan.setBackgroundResource(R.drawable.shape_bg_coupon_red)
                R.mipmap.ic_coupon_red
            }
        }
        iv.setImageResource(image)
        dialog.setContentView(view)
        val window = dialog.window
        // Anchors the dialog to the bottom edge at full screen width with no vertical offset.
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.y = 0
        lp.horizontalMargin = 0f
        lp.width = ScreenUtils.getScreenWidth()
        window.attributes = lp
        dialog.show()
    }

    // Redeems one good by its couponId. The dialog is dismissed after any parsed reply, ok or not;
    // it stays open if the token check fails or the body is empty.
    private fun exchange(score: ScoreGood, dialog: Dialog?) {
        if (UserInfoModel.isLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            val couponId = score.couponId
            val username = userInfo?.username ?: ""
            val token = userInfo?.token ?: ""
            HttpApiHelper.exchangeIntegral(couponId, username, token, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        val result1 = response?.body() ?: ""
                        if (result1.isNotEmpty()) {
                            val type = object : TypeToken<BaseBean<Any>>() {}.type
                            val bean = GsonUtils.parseJson<BaseBean<Any>>(result1, type)
                            if (bean.isOk()) {
                                ToastUtils.showShort(getString(R.string.toast_exchange_score_ok))
                                if (dialog != null && dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // Clicking the refresh button reuses its handler, which sets
                                // isClick and requests a fresh user, so the new total and the
                                // "refreshed" toast follow. If the fragment's view is gone, the
                                // safe call skips this step.
                                view?.findViewById<QMUIRoundButton>(R.id.qmuiScoreRefresh)?.performClick()
                            } else {
                                ToastUtils.showShort(bean.msg)
                                if (dialog != null && dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    // Loads the goods list when checkLogin passes and replaces the adapter's contents with the
    // parsed list.
    private fun getData() {
        if (checkLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            val username = userInfo?.username ?: ""
            val token = userInfo?.token ?: ""
            HttpApiHelper.getIntergralGoods(username, token,
                    object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (CheckLoginJson.isNotTokenFailure(response)) {
                                val body = response?.body() ?: ""
                                if (body.isNotEmpty()) {
                                    val type = object : TypeToken<BaseBean<ScoreBean>>() {}.type
                                    val bean = GsonUtils.parseJson<BaseBean<ScoreBean>>(body, type)
                                    if (bean.isOk()) {
                                        // Missing data or a missing list becomes an empty list, so
                                        // the grid is cleared rather than left with stale items.
                                        val list = bean?.data?.run { list } ?: ArrayList<ScoreGood>()
                                        adapter.setAll(list)
                                    } else {
                                        ToastUtils.showShort(bean.msg)
                                    }
                                }
                            }
                        }
                    })

        }
    }
}
