/*
 * Shows the signed-in user's coupons in a paged, pull-to-refresh list split across three tabs, and
 * opens a usage dialog for a coupon when one arrives on the RxBus tag. A tab click or first
 * visibility resets the page to 1 and calls refresh on the list. The list's loading listener then
 * calls initData, which requests the current page and type and fills the shared adapter. The usage
 * dialog is inflated once and reused, so every show re-sets the text and visibility of each view
 * it changes.
 */
package com.quanonor.mjg.ui.fragment.game

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.mygame.CouponListBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.mygame.GameCouponHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.fragment_my_game_list_coupon.*

class MyGameCouponFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_my_game_list_coupon
    override fun doInitOnCreate() {

        initHeader()
        initXRecyclerView(xRlvCoupon, null, null, ivEmpty)
        val list = mutableListOf<CouponListBean>()
        adapter =
                BaseRecyclerAdapter(list, R.layout.item_coupons, GameCouponHolder::class.java).apply {
                    // Stores this fragment on the adapter under R.id.tag_first.
                    setTag(R.id.tag_first, this@MyGameCouponFragment)
                }
        xRlvCoupon?.adapter = adapter
        xRlvCoupon?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // initData sets no-more when a page comes back empty, so a refresh must clear it
                // or load-more would stay off.
                xRlvCoupon?.setNoMore(false)
                page = 1
                initData()
            }

            override fun onLoadMore() {
                // The page is advanced before the request, and initData sends whatever page holds
                // at that moment.
                page++
                initData()
            }

        })
    }

    // One-based page number; page 1 replaces the list contents and later pages append to them.
    var page: Int = 1
    // The tab button that is currently disabled, which marks it as the selected tab.
    private var currentQMUIButton: QMUIRoundButton? = null
    // Sent with each request as the list type and mirrored into the companion's currentType.
    var couponListType: String = "1"
    lateinit var adapter: BaseRecyclerAdapter<CouponListBean>
    val density: Float = ScreenUtils.getScreenDensity()
    private var contentView: View? = null
    // Built on the first dialog event and reused afterwards; contentView is the layout it shows.
    private var couponsDialog: CommonDialog? = null


    private fun initHeader() {
        // Each tab follows the same order: mark the button, set the type, reset the page, swap the
        // empty image, then refresh the list.
        tabCoupon1.setOnClickListener {
            processQMUIButton(tabCoupon1)
            couponListType = "1"
            currentType = couponListType
            page = 1
            ivEmpty.setImageResource(R.mipmap.ic_no_coupon_unused)
            // refresh() runs the listener's onRefresh, which clears the no-more flag and calls
            // initData.
            xRlvCoupon?.refresh()
        }
        tabCoupon2.setOnClickListener {
            processQMUIButton(tabCoupon2)
            couponListType = "2"
            currentType = couponListType
            page = 1
            ivEmpty.setImageResource(R.mipmap.ic_no_coupon_used)
            xRlvCoupon?.refresh()
        }
        tabCoupon3.setOnClickListener {
            processQMUIButton(tabCoupon3)
            couponListType = "3"
            currentType = couponListType
            page = 1
            ivEmpty.setImageResource(R.mipmap.ic_no_coupon_past_due)
            xRlvCoupon?.refresh()
        }
    }

    private fun initData() {
        // Requests are skipped while the fragment is hidden; onSupportVisible reloads an empty
        // list when it becomes visible again.
        if (!isSupportVisible) return
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            HttpApiHelper.getCouponRecordList(
                userInfo.username ?: "",
                userInfo.token ?: "",
                page,
                couponListType,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String?>?) {
                        // The response is dropped when isNotTokenFailure returns false.
                        if (!CheckLoginJson.isNotTokenFailure(response?.body())) return
                        val json = response?.body() ?: ""
                        if (json.isNotEmpty()) {
                            val bean =
                                GsonUtils.parseJson(
                                    json,
                                    object : TypeToken<BaseBean<List<CouponListBean>>>() {}.type
                                ) as BaseBean<List<CouponListBean>>
                            if (bean.isOk()) {
                                val data = bean.data
                                // Clearing only on page 1 makes a refresh replace the list, while
                                // load-more pages are appended.
                                if (page == 1) {
                                    adapter.clear()
                                }
                                // A null or empty page marks the end. For example, if page 3
                                // returns nothing, no-more is set and further load-more stops
                                // until the next refresh.
                                if (data != null && data.isNotEmpty()) {
                                    adapter.addAll(data)
                                } else {
                                    xRlvCoupon?.setNoMore(true)
                                }
                                adapter.notifyDataSetChanged()
                            } else {
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                    }

                    // Runs after both success and failure, so the refresh and load-more indicators
                    // always stop. The synthetic view can be null once the view is gone.
                    override fun onFinish() {
                        super.onFinish()
                        if (xRlvCoupon != null) {
                            xRlvCoupon?.refreshComplete()
                            xRlvCoupon?.loadMoreComplete()
                        }
                    }
                })
        }
    }

    // Re-enables the previously selected button and disables the new one, so only one tab is
    // disabled at a time.
    private fun processQMUIButton(currQMUIBtn: QMUIRoundButton?) {
        if (currentQMUIButton != null) {
            // 激活之前选中的按钮
            currentQMUIButton?.isEnabled = true
        }
        if (currQMUIBtn != null) {
            // 禁用当前的按钮
            currQMUIBtn.isEnabled = false
            // 记录当前选中的按钮
            currentQMUIButton = currQMUIBtn
        }

    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Loads only when the adapter exists and holds nothing. For example, on first visibility
        // with type "1", this clicks tabCoupon1, which resets to page 1 and refreshes.
        if (this::adapter.isInitialized && adapter.data.isEmpty()) {
            when (couponListType) {
                "1" -> {
                    tabCoupon1.performClick()
                }
                "2" -> {
                    tabCoupon2.performClick()
                }
                "3" -> {
                    tabCoupon3.performClick()
                }
            }
        }
    }

    // Receives the CouponListBean posted on this RxBus tag and shows the usage dialog for it.
    @Subscribe(tags = [Tag("rx_bus_my_game_coupon_dlg")])
    fun showCouponsDialog(couponListBean: CouponListBean) {
        // Inflated and wired only once. The tvGetIt button just dismisses the dialog. If
        // contentView is null, the method returns without showing anything.
        if (null == couponsDialog) {
            contentView =
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_coupon_usage, null)
            couponsDialog =
                CommonDialog(_mActivity, contentView ?: return, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

            contentView?.findViewById<TextView>(R.id.tvGetIt)?.setOnClickListener {
                if (null != couponsDialog && couponsDialog!!.isShowing) {
                    couponsDialog?.dismiss()
                }
            }

        }

        // des is shown only in the gameid "0" branch below. It is replaced when gameType is null
        // or "0".
        var des = getString(R.string.xianzhiyouxichuwai)

        // A null gameType is treated as "0", which hides the download button.
        if ((couponListBean.gameType ?: "0") == "0") {
            contentView?.findViewById<TextView>(R.id.tvGoDownload)?.visibility = View.GONE
            des = getString(R.string.tongyongquanshuoming)
        } else {
            if ((couponListBean.gameType ?: "0").equals("3")) {
                contentView?.findViewById<TextView>(R.id.tvGoDownload)?.text =
                    getString(R.string.quwanyouxi)
            } else {
                contentView?.findViewById<TextView>(R.id.tvGoDownload)?.text =
                    getString(R.string.quxiazaiyouxi)
            }
        }


        contentView?.findViewById<TextView>(R.id.tvDialogTitle)?.text =
            getString(R.string.shiyongfangfa)
        contentView?.findViewById<TextView>(R.id.tvValidityPeriod)?.text =
            couponListBean.expiry
        contentView?.findViewById<TextView>(R.id.tvUsage)?.text =
            couponListBean.cdtDesc
        // The listener is set again on each show so that it uses this call's bean. It saves the
        // type and id in the default MMKV, using "-1" for nulls, before posting the page turn.
        contentView?.findViewById<TextView>(R.id.tvGoDownload)?.setOnClickListener {
            if (null != couponsDialog && couponsDialog!!.isShowing) {
                couponsDialog?.dismiss()
            }
            MMKV.defaultMMKV()
                .encode("game_detail_type", couponListBean.gameType ?: "-1")
            MMKV.defaultMMKV().encode("game_detail_id", couponListBean.gameid ?: "-1")
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)

        }
        if ("0" == couponListBean.gameid) {
            contentView?.findViewById<TextView>(R.id.tvGoDownload)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.viewMidLine)?.visibility = View.GONE
            val truth = couponListBean.couponDes ?: ""
            // The text is couponDes followed by des. The colored, clickable range skips the first
            // and last character of des. For example, truth "ab" with des "xyz12" gives a length
            // of 7 and a span of 3 to 6, covering "yz1".
            val spannable = SpannableString("$truth$des")
            spannable.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(_mActivity, R.color.cf00)
                    super.updateDrawState(ds)
                }

                override fun onClick(widget: View) {
                    getUnEnableGames()

                }
            }, truth.length + 1, spannable.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Colors the same range that the clickable span covers.
            val colorPrimarySpan =
                ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.cf00))
            spannable.setSpan(
                colorPrimarySpan,
                truth.length + 1,
                spannable.length - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
            contentView?.findViewById<TextView>(R.id.tvAvailableRange)?.movementMethod =
                LinkMovementMethod.getInstance()


            contentView?.findViewById<TextView>(R.id.tvAvailableRange)?.text = spannable
        } else {
            // The dialog view is reused, so views hidden by an earlier gameid "0" coupon must be
            // made visible again.
            contentView?.findViewById<TextView>(R.id.tvGoDownload)?.visibility = View.VISIBLE
            contentView?.findViewById<View>(R.id.viewMidLine)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.tvAvailableRange)?.text =
                couponListBean.couponDes ?: ""
        }

        couponsDialog?.show()
    }

    // Reads the tips string and shows it in a separate dialog.
    fun getUnEnableGames(){
        val unEnableGmaes = _mActivity.getResources().getString(R.string.string_un_limit_game_tips)
        showUnEnableGamesDialog(unEnableGmaes)
    }

    fun showUnEnableGamesDialog(txt: String) {
        // A new full-screen dialog is built on each call. The close icon dismisses it.
        val dialog = CommonDialog(_mActivity,LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_un_enable_games,
            null),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        val ivClose = dialog.findViewById<View>(R.id.iv_close)
        val tvTips = dialog.findViewById<TextView>(com.garrario.asia.btgame.R.id.tv_txt)
        ivClose.setOnClickListener { if (dialog != null && dialog.isShowing()) dialog.dismiss() }
        tvTips.setText(txt)
        dialog.show()
    }

    companion object {
        /**
         * Shared by all instances and updated by every tab click.
         */
        var currentType = "1"
    }

    override fun pop() {
        super.pop()

        // Hides the empty-state image after popping.
        ivEmpty?.visibility = View.GONE
    }

}
