/*
 * Shows a savings-strategy page with four task rows, each of which opens a fixed-size info dialog
 * and, for a logged-in user, also sends a claim request for that row's task. doInitOnCreate wires
 * the views and click handlers, then sets isInit. onSupportVisible does nothing until isInit is
 * set; after that it re-applies the login state each time the page becomes visible. getTasks
 * fetches the status of all four tasks, and getTasksDo claims one task by id from 1 to 4. On an OK
 * reply, both methods grey out the matching tvTask1 to tvTask4 labels with the same text and
 * colour.
 */
package com.quanonor.mjg.ui.fragment.main.discovery

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.save_task.TaskBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.TextViewUtils
import com.quanonor.mjg.widget.CommonDialog

class SaveMoneyStrategyFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_save_money_strategy
    override var skip: Boolean = true

    /**
     * Set only at the end of doInitOnCreate, so onSupportVisible skips its view work until every
     * listener and the first task fetch are in place.
     */
    var isInit = false

    companion object {

        /**
         * The flag is stored under "isShowTitle", which is the key and the default (true) that
         * doInitOnCreate reads back.
         */
        fun newInstance(isShowTitle: Boolean): SaveMoneyStrategyFragment {
            val args = Bundle()
            args.putBoolean("isShowTitle", isShowTitle)
            val f = SaveMoneyStrategyFragment()
            f.arguments = args
            return f
        }
    }

    override fun doInitOnCreate() {
        // Reading with default true and comparing with != false shows the header unless the flag
        // was explicitly false. Null arguments give null != false, which is true, so the header is
        // shown too.
        if (arguments?.getBoolean("isShowTitle", true) != false) {
            view!!.findViewById<View>(R.id.header).visibility = View.VISIBLE
            initTitleBar(R.string.title_save_money_strategy)
        }

        val str = view!!.findViewById<TextView>(R.id.tvApplyTips).text
        val sp = SpannableString(str)
        // Colours characters 0 to 3 of the existing tvApplyTips text orange, so that text must be
        // at least four characters long for the span range to be valid.
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#ff7f00")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tvApplyTips).text = sp

        // The listener runs after a layout pass of tvTips. It removes itself first, so the rewrite
        // happens once and does not repeat on later layouts.
        view!!.findViewById<TextView>(R.id.tvTips)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view!!.findViewById<TextView>(R.id.tvTips)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                view!!.findViewById<TextView>(R.id.tvTips)?.let {
                    val s = TextViewUtils.autoSplitText(it, "tips : ")//返回新的字符串
                    // The returned text replaces the original only when it is non-empty, so an
                    // empty result keeps the text from the layout.
                    if (!TextUtils.isEmpty(s)) {
                        view!!.findViewById<TextView>(R.id.tvTips)?.text = s
                    }
                }
            }
        })

        // The login prompt is shown with a link to the login page only for a user who is logged
        // out. onSupportVisible repeats this check when the page is shown again.
        if (UserInfoModel.isLogin()) {
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    turn(UIPages.LOGIN_F)
                }
            })
        }

        // For each of the four rows the dialog opens whatever the login state, while the claim
        // request is sent only when logged in. The ids passed here (1 apply, 2 coupon, 3 DaiBi, 4
        // point market) must match the branches in getTasksDo.
        view!!.findViewById<TableRow>(R.id.trBtnApply).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showApplyDlg()

                if (UserInfoModel.isLogin()) {
                    getTasksDo(1)
                }
            }
        })

        view!!.findViewById<TableRow>(R.id.trBtnCoupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showCouponDlg()

                if (UserInfoModel.isLogin()) {
                    getTasksDo(2)
                }
            }
        })

        view!!.findViewById<TableRow>(R.id.trBtnDaiBi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDaibiDlg()

                if (UserInfoModel.isLogin()) {
                    getTasksDo(3)
                }
            }
        })

        view!!.findViewById<TableRow>(R.id.trBtnPointMarket).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showScoreMarketDlg()

                if (UserInfoModel.isLogin()) {
                    getTasksDo(4)
                }
            }
        })

        // The initial status fetch runs only for a logged-in user; a user who logs in later gets
        // it from onSupportVisible.
        if (UserInfoModel.isLogin()) {
            getTasks()
        }
        isInit = true
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isInit) {
            return
        }

        // Re-evaluated each time the fragment becomes visible, for example on return from the
        // login page. The no-op listener replaces the earlier one that opened the login page, and
        // the task states are fetched again.
        if (UserInfoModel.isLogin()) {
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Already logged in: the tips need no click action
                }
            })
            getTasks()
        } else {
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvLoginTips)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    turn(UIPages.LOGIN_F)
                }
            })
        }
    }

    /**
     * The reply is parsed only when CheckLoginJson.isNotTokenFailure accepts it. The null check on
     * view follows parsing, because the reply can arrive after the fragment's view is gone.
     */
    private fun getTasks() {
        HttpApiHelper.getTasks(object : StringCallback() {

            override fun onSuccess(response: Response<String>?) {

                val json = response?.body() ?: ""

                if (CheckLoginJson.isNotTokenFailure(response, false)) {

                    val returnType = object : TypeToken<BaseBean<TaskBean>>() {

                    }.type
                    val returnBean: BaseBean<TaskBean> = GsonUtils.parseJson(json, returnType)
                    if (view == null) return
                    if (returnBean.isOk()) {
                        // A field equal to 1 greys that label; any other value leaves it as it is,
                        // so a label is never switched back. Example: t1=1, t2=0, t3=1, t4=0 greys
                        // tvTask1 and tvTask3 only.
                        returnBean.data?.let { data ->
                            if (data.t1 == 1) {
                                // setText returns Unit, so the elvis return fires only when
                                // findViewById finds no label, and it skips all later updates. The
                                // t4 block needs no such exit because nothing follows it.
                                view!!.findViewById<TextView>(R.id.tvTask1)?.setText(R.string.yilingqu) ?: return
                                view!!.findViewById<TextView>(R.id.tvTask1)?.setTextColor(Color.parseColor("#8a9099")) ?: return
                            }
                            if (data.t2 == 1) {
                                view!!.findViewById<TextView>(R.id.tvTask2)?.setText(R.string.yilingqu) ?: return
                                view!!.findViewById<TextView>(R.id.tvTask2)?.setTextColor(Color.parseColor("#8a9099")) ?: return
                            }
                            if (data.t3 == 1) {
                                view!!.findViewById<TextView>(R.id.tvTask3)?.setText(R.string.yilingqu) ?: return
                                view!!.findViewById<TextView>(R.id.tvTask3)?.setTextColor(Color.parseColor("#8a9099")) ?: return
                            }
                            if (data.t4 == 1) {
                                view!!.findViewById<TextView>(R.id.tvTask4)?.setText(R.string.yilingqu)
                                view!!.findViewById<TextView>(R.id.tvTask4)?.setTextColor(Color.parseColor("#8a9099"))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Follows the same gate and view check as getTasks, but it updates only the label chosen by
     * id. An id outside 1 to 4 matches no branch, so an OK reply then changes nothing.
     */
    private fun getTasksDo(id: Int) {
        HttpApiHelper.getTasksDo(id, object : StringCallback() {

            override fun onSuccess(response: Response<String>?) {

                val json = response?.body() ?: ""

                if (CheckLoginJson.isNotTokenFailure(response, false)) {

                    val returnType = object : TypeToken<BaseBean<Any>>() {

                    }.type
                    // The payload is read as Any because only isOk() is checked here; the data
                    // itself is never used.
                    val returnBean: BaseBean<Any> = GsonUtils.parseJson(json, returnType)
                    if (view == null) return
                    if (returnBean.isOk()) {
                        when (id) {
                            1 -> {
                                view!!.findViewById<TextView>(R.id.tvTask1)?.setText(R.string.yilingqu)
                                view!!.findViewById<TextView>(R.id.tvTask1)?.setTextColor(Color.parseColor("#8a9099"))
                            }
                            2 -> {
                                view!!.findViewById<TextView>(R.id.tvTask2)?.setText(R.string.yilingqu)
                                view!!.findViewById<TextView>(R.id.tvTask2)?.setTextColor(Color.parseColor("#8a9099"))
                            }
                            3 -> {
                                view!!.findViewById<TextView>(R.id.tvTask3)?.setText(R.string.yilingqu)
                                view!!.findViewById<TextView>(R.id.tvTask3)?.setTextColor(Color.parseColor("#8a9099"))
                            }
                            4 -> {
                                view!!.findViewById<TextView>(R.id.tvTask4)?.setText(R.string.yilingqu)
                                view!!.findViewById<TextView>(R.id.tvTask4)?.setTextColor(Color.parseColor("#8a9099"))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The four dialog builders differ only in the layout they inflate. Each makes a centred 350 by
     * 392 dp CommonDialog from the hosting activity.
     */
    private fun showDaibiDlg() {
        val dlgView = View.inflate(_mActivity, R.layout.dlg_strategy_daibi, null)
        val dlg = CommonDialog(_mActivity, dlgView, SizeUtils.dp2px(350f), SizeUtils.dp2px(392f), Gravity.CENTER)
        dlgView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dlg.dismiss()
            }
        })
        // With back-key cancel and outside-touch cancel both off, the ivClose button is the only
        // way to dismiss the dialog.
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    /**
     * Same builder pattern as showDaibiDlg, used with the coupon layout for row 2.
     */
    private fun showCouponDlg() {
        val dlgView = View.inflate(_mActivity, R.layout.dlg_strategy_coupon, null)
        val dlg = CommonDialog(_mActivity, dlgView, SizeUtils.dp2px(350f), SizeUtils.dp2px(392f), Gravity.CENTER)
        dlgView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dlg.dismiss()
            }
        })
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    /**
     * Same builder pattern, used with the score-apply layout for row 1.
     */
    private fun showApplyDlg() {
        val dlgView = View.inflate(_mActivity, R.layout.dlg_strategy_score_apply, null)
        val dlg = CommonDialog(_mActivity, dlgView, SizeUtils.dp2px(350f), SizeUtils.dp2px(392f), Gravity.CENTER)
        dlgView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dlg.dismiss()
            }
        })
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    /**
     * Same builder pattern, used with the score-market layout for row 4.
     */
    private fun showScoreMarketDlg() {
        val dlgView = View.inflate(_mActivity, R.layout.dlg_strategy_score_market, null)
        val dlg = CommonDialog(_mActivity, dlgView, SizeUtils.dp2px(350f), SizeUtils.dp2px(392f), Gravity.CENTER)
        dlgView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dlg.dismiss()
            }
        })
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()

    }
}
