/*
 * Shows the details of one reward application and lets the user follow up on it. doInitOnCreate
 * reads the arguments set by newInstance and picks the title, the tip texts and the success or
 * status layout. It then requests the record through getGameRewardDetail, and setViewValue fills
 * the table from the parsed GameRewardDetailInfoBean. setViewValue also sets rebateType, and the
 * status panel's click handler uses it to open one of three lazily built CommonDialogs. The
 * feedback dialog submits through checkRebateStatus, which reloads the detail on success. pop
 * reports ApplyRewardFragment.resultCode back to whoever opened this screen.
 */
package com.quanonor.mjg.ui.fragment.reward

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.apply.GameRewardDetailInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.KefuUtils
import com.quanonor.mjg.utils.RegularUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog

/**
 * doInitOnCreate dereferences view with !!, so it relies on BaseFragment calling it only after the
 * layout from mLayoutResId has been inflated.
 */
class GameRewardDetailFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_game_reward_detail
    /**
     * These dialog view references stay null until the matching dialog is first built, and they
     * are reused on every later show.
     */
    private var mTvEmail: TextView? = null
    private var mTvQuestionDescription: TextView? = null
    private var mTvRebateStatus: TextView? = null
    private var mTvGotIt: TextView? = null
    private var mLlRebateStatus: LinearLayout? = null
    private var mEtQuestionDescription: EditText? = null
    private var mEtEmail: EditText? = null
    private var mTvCommit: TextView? = null
    private var mTvCancel: TextView? = null

    /**
     * Read from the "id" argument and sent as the record id by both getGameRewardDetail and the
     * feedback submission.
     */
    private var id_2: String? = null
    /**
     * Chooses between two layouts: the success layout with two buttons, or the status layout with
     * the rebate-status panel.
     */
    private var isApplySuccess = false
    /**
     * Compared only against the strings "1", "2" and "3". Null or any other value keeps the
     * default title and takes the jianglitip2 branch below.
     */
    private var game_type: String? = null // （1币投返利；2厅主/官方返利；3. H5返利）

    override fun doInitOnCreate() {

        // The default title is set first so that an unmatched game_type still gets one. The when
        // block below may call initTitleBar a second time to replace it.
        var title = getString(R.string.shengqingxiangqing)
        initTitleBar(title)

        // Without arguments the fields keep their defaults: id_2 and game_type stay null and
        // isApplySuccess stays false.
        arguments?.apply {
            id_2 = getString("id")
            isApplySuccess = getBoolean("isApplySuccess", false)
            game_type = getString("game_type")
        }

        view!!.findViewById<Button>(R.id.btn_back).setOnClickListener { back() }
        view!!.findViewById<Button>(R.id.btn_contact_kefu).setOnClickListener { toKefu() }
        // The two panels are driven by the same flag, so exactly one of fl_apply_success and
        // fl_reward_tips is visible.
        view!!.findViewById<LinearLayout>(R.id.fl_apply_success).visibility =
            if (isApplySuccess) View.VISIBLE else View.GONE
        view!!.findViewById<FrameLayout>(R.id.fl_reward_tips).visibility =
            if (isApplySuccess) View.GONE else View.VISIBLE

        // The request is asynchronous, so the title and tip text changes below run before the
        // response arrives and do not depend on it.
        getGameRewardDetail()

        val tvTips1 = mRootView.findViewById<TextView>(R.id.tv_reward_tips_1)
        val tvTips2 = mRootView.findViewById<TextView>(R.id.tv_reward_tips_2)
        val tvTips3 = mRootView.findViewById<TextView>(R.id.tv_reward_tips_3)
        val tvStatusTips1 = mRootView.findViewById<TextView>(R.id.tv_status_tips_1)
        val tvStatusTips2 = mRootView.findViewById<TextView>(R.id.tv_status_tips_2)
        val tvSuccessTips1 = mRootView.findViewById<TextView>(R.id.tv_reward_success_tips_1)
        val tvSuccessTips2 = mRootView.findViewById<TextView>(R.id.tv_reward_success_tips_2)
        val tvSuccessTips3 = mRootView.findViewById<TextView>(R.id.tv_reward_success_tips_3)

        when (game_type) {
            "1" -> {
                title = getString(R.string.bthuikuixiangqing)
                initTitleBar(title)
            }
            "2" -> {
                title = getString(R.string.guanfuhuikuishengqingxiangqing)
                initTitleBar(title)
            }
            "3" -> {
                title = getString(R.string.h5huikuixiangqing)
                initTitleBar(title)
            }
        }
        // For game_type 2 and 3, every exact, case-sensitive occurrence of the chuzhihuikui string
        // in each layout tip is replaced by the jiangli string.
        if ("3" == game_type || "2" == game_type) {
            tvTips1.text = tvTips1.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvTips2.text = tvTips2.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvTips3.text = tvTips3.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvStatusTips1.text = tvStatusTips1.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvStatusTips2.text = tvStatusTips2.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvSuccessTips1.text = tvSuccessTips1.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvSuccessTips2.text = tvSuccessTips2.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)
            tvSuccessTips3.text = tvSuccessTips3.text.toString()
                .replace(getString(R.string.chuzhihuikui), getString(R.string.jiangli), false)

            // The two spans make fixed character ranges bold, black and 12sp: [7,14) and [21,27)
            // of jianglitip1. These offsets count characters in the string resource, so they must
            // be updated whenever that text changes. If the text is shorter than 27 characters,
            // setSpan throws IndexOutOfBoundsException.
            val span = SpannableString(getString(R.string.jianglitip1))
            span.setSpan(
                TextAppearanceSpan(
                    "serif",
                    Typeface.BOLD,
                    SizeUtils.sp2px(12f),
                    ColorStateList.valueOf(Color.BLACK),
                    null
                ), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                TextAppearanceSpan(
                    "serif",
                    Typeface.BOLD,
                    SizeUtils.sp2px(12f),
                    ColorStateList.valueOf(Color.BLACK),
                    null
                ), 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvSuccessTips2.text = span
        } else {
            // Same styling for every other game_type, but at ranges [9,16) and [25,31) of
            // jianglitip2, which need at least 31 characters.
            val span = SpannableString(getString(R.string.jianglitip2))
            span.setSpan(
                TextAppearanceSpan(
                    "serif",
                    Typeface.BOLD,
                    SizeUtils.sp2px(12f),
                    ColorStateList.valueOf(Color.BLACK),
                    null
                ), 9, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                TextAppearanceSpan(
                    "serif",
                    Typeface.BOLD,
                    SizeUtils.sp2px(12f),
                    ColorStateList.valueOf(Color.BLACK),
                    null
                ), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvSuccessTips2.text = span
        }
    }

    /**
     * Goes through the overridden pop so the result code is still delivered.
     */
    fun back() {
        pop()
    }

    /**
     * After a successful application, it stores the "apply_reward_record" flag and pops back to
     * ApplyForRewardCenterFragment. Otherwise it pushes a new KefuCenterFragment on top of this
     * screen.
     */
    fun toKefu() {
        if (isApplySuccess) {
            put("apply_reward_record", true)
            popTo(ApplyForRewardCenterFragment::class.java, false)
        } else
            start(KefuCenterFragment())
    }

    /**
     * If there is no previous fragment, the result goes to the hosting activity; otherwise it goes
     * to the previous fragment as a fragment result with no data. Both use
     * ApplyRewardFragment.resultCode and are set before super.pop removes this fragment.
     */
    override fun pop() {
        if (preFragment == null) {
            _mActivity.setResult(ApplyRewardFragment.resultCode)
        } else
            setFragmentResult(ApplyRewardFragment.resultCode, null)
        super.pop()
    }

    /**
     * Kept so that showRebateConfirmDialog2 can read the submitted feedback fields from the last
     * loaded record.
     */
    internal var gameRewardDetailInfoBean: GameRewardDetailInfoBean? = null
    /**
     * A null record is ignored, so the views keep whatever they showed before.
     */
    private fun setViewValue(data: GameRewardDetailInfoBean?) {
        data ?: return
        gameRewardDetailInfoBean = data
        view!!.findViewById<TextView>(R.id.tv_activity_name).text = data.gamename
        view!!.findViewById<TextView>(R.id.tv_account).text = data.username_appshow
        view!!.findViewById<TextView>(R.id.tv_pay_total).text = data.chongzhijine
        view!!.findViewById<TextView>(R.id.tv_game_time).text = data.chongzhiriqi
        view!!.findViewById<TextView>(R.id.tv_server).text = data.youxiqufu
        view!!.findViewById<TextView>(R.id.tv_role_name).text = data.jueseming
        view!!.findViewById<TextView>(R.id.tv_srt_role_id).text = data.fl_jiaoseid
        view!!.findViewById<TextView>(R.id.tv_role_id).text = data.jueseid
        // addtime is treated as seconds and converted to milliseconds, e.g. 90 becomes 90000. The
        // same value is reused for the 15-day age check below.
        val ms = data.addtime.toLong() * 1000
        view!!.findViewById<TextView>(R.id.tv_apply_time).text =
            BTUtils.formatTimeStamp(ms, "yyyy-MM-dd HH:mm:ss")
        // The row is only ever hidden here, never made visible again, so one empty fl_jiaoseid
        // keeps it hidden for later reloads too.
        if (TextUtils.isEmpty(data.fl_jiaoseid)) {
            view!!.findViewById<TableRow>(R.id.rl_role_id).visibility = View.GONE
        }
        view!!.findViewById<TextView>(R.id.tv_mark).text = data.user_beizhu
        // When goods_reward is empty, tv_goods keeps its text from the layout.
        if (!TextUtils.isEmpty(data.goods_reward)) {
            view!!.findViewById<TextView>(R.id.tv_goods).text = data.goods_reward
        }
        if (isApplySuccess) {
            view!!.findViewById<LinearLayout>(R.id.ll_two_buttons).visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(R.id.fl_fali_status).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_two_buttons).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_fali_status).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_rebate_back_status).text =
                getString(R.string.dahuiyuanyin2) + data.dahuishuoming
            // Type "3" shows fl_status_back and attaches no click handlers in this branch.
            if ("3" == data.type) {
                view!!.findViewById<FrameLayout>(R.id.fl_status_back).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.fl_status_check).visibility = View.GONE
            } else {
                view!!.findViewById<FrameLayout>(R.id.fl_status_back).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.fl_status_check).visibility = View.VISIBLE
                // rebateType starts at REBATE_TYPE_UNCHECK and moves to REBATE_TYPE_CHECK once
                // feedback exists. It is never reset on reload, so a record that has once reached
                // CHECK or USELESS stays there.
                if (!TextUtils.isEmpty(data.fankui_type)) rebateType = REBATE_TYPE_CHECK
                // 15 days or more since the application time
                if (rebateType == REBATE_TYPE_UNCHECK && System.currentTimeMillis() - ms >= 15 * 24 * 60 * 60 * 1000) {
                    rebateType = REBATE_TYPE_USELESS
                }
                // The handler reads rebateType when the panel is clicked, not when the listener is
                // set. Each reload replaces the previous listener.
                view!!.findViewById<LinearLayout>(R.id.fl_status_check).setOnClickListener {
                    when (rebateType) {
                        REBATE_TYPE_CHECK -> showRebateConfirmDialog2()
                        REBATE_TYPE_USELESS -> showWarmDialog()
                        else -> showRebateConfirmDialog1()
                    }
                }
                // Opens customer service through KefuUtils.toKefu with false as the second
                // argument. This is separate from the toKefu method of this fragment.
                view!!.findViewById<FrameLayout>(R.id.fl_fanli_status_check).setOnClickListener {
                    KefuUtils.toKefu(
                        _mActivity,
                        false
                    )
                }
            }
        }
    }


    /**
     * If getUserInfo returns null, no request is sent. Destructuring takes the second and tenth
     * components as home_id and app_id, and null ids are sent as empty strings. Only onSuccess is
     * overridden, so nothing here reacts to an error callback.
     */
    fun getGameRewardDetail() {
        UserInfoModel.getUserInfo()?.let {
            (_, home_id, _, _, _, _, _, _, _, app_id) ->
            HttpApiHelper.getGameRewardDetail(
                home_id ?: "",
                app_id ?: "",
                id_2,
                game_type ?: "",
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // The response is used only when CheckLoginJson.isNotTokenFailure passes.
                        // A null parse result is dropped silently, while a parsed bean that is not
                        // ok shows its msg as a toast.
                        if (CheckLoginJson.isNotTokenFailure(response, true)) {
                            val json = response.body()
                            // The anonymous TypeToken subclass keeps the generic
                            // BaseBean<GameRewardDetailInfoBean> type so that Gson can parse the
                            // nested data.
                            val type = object : TypeToken<BaseBean<GameRewardDetailInfoBean>>() {}.type
                            val bean: BaseBean<GameRewardDetailInfoBean>? = GsonUtils.parseJson(json, type)

                            bean?.apply {
                                if (isOk()) {
                                    data?.apply {
                                        setViewValue(this)
                                    }
                                } else {
                                    ToastUtils.showShort(msg)
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * s is the record id and is called with id_2; null is sent as an empty string. On success it
     * reloads the detail, which normally sets rebateType to CHECK, and it closes the feedback
     * dialog. On failure the dialog stays open with its input so the user can correct it.
     */
    fun checkRebateStatus(s: String?, fankui_shuoming: String, fankui_email: String) {
        UserInfoModel.getUserInfo()?.let {
            (_, home_id, _, _, _, _, _, _, _, app_id) ->
            HttpApiHelper.checkRebateStatus(
                home_id ?: "",
                app_id ?: "",
                s ?: "",
                fankui_shuoming,
                fankui_email,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (CheckLoginJson.isNotTokenFailure(response, true)) {
                            val json = response.body()
                            // The body's data is parsed as Any? because only isOk and msg are
                            // used.
                            val type = object : TypeToken<BaseBean<Any?>>() {}.type
                            val bean: BaseBean<Any?>? = GsonUtils.parseJson(json, type)

                            bean?.apply {
                                if (isOk()) {
                                    ToastUtils.showShort(getString(R.string.tijiaochenggong))
                                    getGameRewardDetail()
                                    rebateConfirmDialog1?.apply {
                                        if (isShowing)
                                            dismiss()
                                    }
                                } else {
                                    ToastUtils.showShort(msg)
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Each dialog is created on its first show and reused afterwards for the lifetime of this
     * fragment instance.
     */
    private var warmDialog: CommonDialog? = null
    private var rebateConfirmDialog1: CommonDialog? = null
    private var rebateConfirmDialog2: CommonDialog? = null

    /**
     * The dialog is as wide as the screen minus 16dp and wraps its content vertically. Its confirm
     * button only dismisses it.
     */
    private fun showWarmDialog() {
        if (warmDialog == null) {
            val view =
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_rebate_warm, null)
            warmDialog = CommonDialog(
                _mActivity,
                view,
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            warmDialog?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener {
                warmDialog?.apply {
                    if (isShowing)
                        dismiss()
                }
            }
        }
        warmDialog?.show()
    }

    private fun showRebateConfirmDialog1() {
        if (rebateConfirmDialog1 == null) {
            val view =
                LayoutInflater.from(_mActivity)
                    .inflate(R.layout.layout_dialog_rebate_confirm_1, null)
            rebateConfirmDialog1 = CommonDialog(
                _mActivity,
                view,
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            mEtQuestionDescription = rebateConfirmDialog1?.findViewById(R.id.et_question_description)
            mEtEmail = rebateConfirmDialog1?.findViewById(R.id.et_email)
            mTvCommit = rebateConfirmDialog1?.findViewById(R.id.tv_commit)
            mTvCancel = rebateConfirmDialog1?.findViewById(com.garrario.asia.btgame.R.id.tv_cancel)
            // LengthFilter stops typing past 128 characters, so the length check on commit mainly
            // rejects text that is too short.
            mEtQuestionDescription?.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(128))
            mTvCancel?.setOnClickListener {
                rebateConfirmDialog1?.apply {
                    if (isShowing)
                        dismiss()
                }
            }
            mTvCommit?.setOnClickListener {
                // trim removes every character up to and including the space character, so blank
                // or whitespace-only input counts as empty.
                val description = mEtQuestionDescription?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(description)) {
                    ToastUtils.showShort(getString(R.string.qingshuruwentimiaoshu))
                } else if (description.length > 128 || description.length < 15) {
                    ToastUtils.showShort(getString(R.string.qingshurugezifu))
                } else {
                    val email = mEtEmail?.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(email)) {
                        ToastUtils.showShort(getString(R.string.qingshurunindeyouxiang))
                    } else if (!RegularUtils.isEmail(email)) {
                        ToastUtils.showShort(getString(R.string.qingshuruzhengquedeyouxiang))
                    } else {
                        // The request runs only when the description is 15 to 128 characters long
                        // and the email is non-empty and accepted by RegularUtils.isEmail.
                        checkRebateStatus(id_2, description, email)
                    }
                }
            }
        }
        // Both fields are cleared on every show, so reopening the dialog after a cancel or a
        // failure starts empty.
        mEtQuestionDescription?.text?.clear()
        mEtEmail?.text?.clear()
        rebateConfirmDialog1?.show()
    }

    /**
     * These values are matched in the status click handler. Any rebateType other than 1 or 3 opens
     * the feedback form.
     */
    private var REBATE_TYPE_UNCHECK = 0
    private val REBATE_TYPE_CHECK = 1
    private val REBATE_TYPE_USELESS = 3
    private var rebateType = 0

    /**
     * The texts are filled from gameRewardDetailInfoBean only when the dialog is first built.
     * Later shows display what was set then, even after a reload, and if the bean was still null
     * at that moment the texts stay unset.
     */
    private fun showRebateConfirmDialog2() {
        if (rebateConfirmDialog2 == null) {
            val view =
                LayoutInflater.from(_mActivity)
                    .inflate(R.layout.layout_dialog_rebate_confirm_2, null)
            rebateConfirmDialog2 = CommonDialog(
                _mActivity,
                view,
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            mTvQuestionDescription = rebateConfirmDialog2?.findViewById(R.id.tv_question_description)
            mTvEmail = rebateConfirmDialog2?.findViewById(com.garrario.asia.btgame.R.id.tv_email)
            mTvRebateStatus = rebateConfirmDialog2?.findViewById(R.id.tv_rebate_status)
            mTvGotIt = rebateConfirmDialog2?.findViewById(R.id.tv_got_it)
            mLlRebateStatus = rebateConfirmDialog2?.findViewById(R.id.ll_rebate_status)
            mTvGotIt?.setOnClickListener {
                rebateConfirmDialog2?.apply {
                    if (isShowing)
                        dismiss()
                }
            }
            mLlRebateStatus?.visibility = View.VISIBLE
            gameRewardDetailInfoBean?.apply {
                mTvQuestionDescription?.text = fankui_shuoming
                mTvEmail?.text = fankui_email
                // fankui_type "1" hides the status row and sets empty text. "2" and "3" show their
                // resource strings. Any other value leaves the row visible but empty.
                val status = when (fankui_type) {
                    "1" -> {
                        mLlRebateStatus?.visibility = View.GONE
                        ""
                    }
                    "2" -> getString(R.string.heshizhong)
                    "3" -> getString(R.string.yiheshichuliqingyouxiangchakanxiangqing)
                    else -> {
                        ""
                    }
                }
                mTvRebateStatus?.text = status
            }
        }
        rebateConfirmDialog2?.show()
    }

    companion object {
        /**
         * The bundle keys must match the ones doInitOnCreate reads: "id", "game_type" and
         * "isApplySuccess".
         */
        fun newInstance(
            isApplySuccess: Boolean,
            id: String,
            game_type: String
        ): GameRewardDetailFragment {
            val fragment = GameRewardDetailFragment()
            fragment.arguments = Bundle().apply {
                putString("id", id)
                putString("game_type", game_type)
                putBoolean("isApplySuccess", isApplySuccess)
            }
            return fragment
        }
    }
}
