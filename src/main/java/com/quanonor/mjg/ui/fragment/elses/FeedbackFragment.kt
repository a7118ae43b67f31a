/*
 * Builds a feedback form: a category picked from two radio buttons, a free-text opinion capped at
 * 499 characters, and a contact field shown only for the second category. On creation it styles
 * the submit button and radio icons, wires the listeners and asks the server for feedback-type
 * counts, which are summed and shown as a highlighted number. Submitting checks category, text
 * length and contact field in that order, then posts through HttpApiHelper with the stored user's
 * credentials. A successful post clears the form, reloads the counts and hides the keyboard.
 * cate_id is the state shared by the radio group, the validation and the post.
 */
package com.quanonor.mjg.ui.fragment.elses

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.feedback.FeedBackInfoBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.fragment_feedback.*

//投诉建议的内容
class FeedbackFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_feedback

    // Category code sent with the feedback. Empty means no radio button is checked, which blocks
    // submission. The radio group sets it to "3" or "5", and clearPager resets it to empty.
    private var cate_id = ""
    override fun doInitOnCreate() {
        val density = _mActivity.resources.displayMetrics.density
        initTitleBar(R.string.title_feedback)
        val bg = GradientDrawable()
        bg.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        // Corner radius is given in dp and converted to pixels, so at density 3.0 it is 48 px.
        bg.cornerRadius = 16 * density
        tv_submit.background = bg
        tv_submit.setOnClickListener {
            // Checks stop at the first failure: a category must be chosen, the trimmed opinion
            // must have at least 15 characters, and the contact field must be non-empty for
            // categories 5 and 6.
            if (TextUtils.isEmpty(cate_id)){
                ToastUtils.showShort(getStr(R.string.toast_commit_feedback_err_choose_type))
            }else{
                var app_oponion = et_app_opinion.text.toString().trim()
                if (app_oponion.length < 15){
                    ToastUtils.showShort(getStr(R.string.toast_commit_feedback_err_text_too_little))
                }else{
                    var qqStr = tv_input_qq.text.toString().trim()
                    // The contact field is required only for categories "5" and "6". The radio
                    // group in this file only ever sets "3" or "5".
                    if (("5" == cate_id || "6" == cate_id) && TextUtils.isEmpty(qqStr)){
                        ToastUtils.showShort(getStr(R.string.toast_commit_feedback_err_no_email))
                    }else{
                        //可提交意见了
                        sendFeedBack(app_oponion , qqStr , cate_id)
                    }
                }
            }
        }
        tv_help.setOnClickListener {
            showHelpDialog()
        }
        et_app_opinion.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Once the trimmed text exceeds 499 characters, it is cut to its first 499, the cursor
            // moves to the end, and a warning is shown. setText re-enters this watcher, but the
            // new text is then at most 499 long, so it is not cut again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var str = et_app_opinion.text.toString().trim()
                if (str.length > 499){
                    et_app_opinion.setText(str.substring(0,499))
                    et_app_opinion.setSelection(et_app_opinion.text.toString().length)
                    ToastUtils.showShort(getStr(R.string.toast_feedback_out_of_range))
                }
            }
        })

        // Each drawable shows the checked icon when its view is checked or selected, and the
        // default icon otherwise. States are matched in the order they are added, so the checked
        // and selected entries must come first.
        val norDrawable = StateListDrawable()
        val foucDrawable = StateListDrawable()
        val disbDrawable = StateListDrawable()

        var nor = _mActivity.resources.getDrawable(R.mipmap.ic_radiobutton_default)
        var foucs = _mActivity.resources.getDrawable(R.mipmap.ic_radiobutton_checked)
        norDrawable.addState(intArrayOf(android.R.attr.state_checked) , foucs)
        norDrawable.addState(intArrayOf(android.R.attr.state_selected) , foucs)
        norDrawable.addState(intArrayOf(-android.R.attr.state_checked) , nor)
        norDrawable.addState(intArrayOf(-android.R.attr.state_selected) , nor)

        foucDrawable.addState(intArrayOf(android.R.attr.state_checked) , foucs)
        foucDrawable.addState(intArrayOf(android.R.attr.state_selected) , foucs)
        foucDrawable.addState(intArrayOf(-android.R.attr.state_checked) , nor)
        foucDrawable.addState(intArrayOf(-android.R.attr.state_selected) , nor)

        disbDrawable.addState(intArrayOf(android.R.attr.state_checked) , foucs)
        disbDrawable.addState(intArrayOf(android.R.attr.state_selected) , foucs)
        disbDrawable.addState(intArrayOf(-android.R.attr.state_checked) , nor)
        disbDrawable.addState(intArrayOf(-android.R.attr.state_selected) , nor)

        // The native radio circle is replaced by a transparent drawable. The state icon is drawn
        // on the left as a compound drawable, 10 dp from the text.
        rb_1.setButtonDrawable(resources!!.getDrawable(android.R.color.transparent))
        rb_1.setCompoundDrawablesWithIntrinsicBounds(norDrawable,null,null,null)
        rb_2.setButtonDrawable(resources!!.getDrawable(android.R.color.transparent))
        rb_2.setCompoundDrawablesWithIntrinsicBounds(foucDrawable,null,null,null)
        rb_1.compoundDrawablePadding=(10*density).toInt()
        rb_2.compoundDrawablePadding=(10*density).toInt()
        // Selecting rb_1 hides the contact row and sets category 3. Selecting rb_2 shows the row
        // and sets category 5. clearCheck also fires this listener with -1, which matches neither
        // branch.
        rg.setOnCheckedChangeListener { group , checkedId ->
            when(checkedId){
                R.id.rb_1 -> {
                    ll_input_qq?.visibility=View.GONE
                    cate_id = "3"
                }
                R.id.rb_2 -> {
                    ll_input_qq?.visibility=View.VISIBLE
                    cate_id = "5"
                }
            }
        }
        tv_tousu_mail?.paint?.isUnderlineText =true
        tv_tousu_mail?.setOnClickListener {
            // Copies a fixed complaint address through BTUtils.copyString and confirms it with a
            // toast.
            BTUtils.copyString(_mActivity, "complaints@mail.example")
            ToastUtils.showShort(getString(R.string.tousu_copy)) }
        // Loads the counts for tv_feedback once the views and listeners are set up.
        getFeedBackType()
    }
    private var helpDialog : CommonDialog ?= null
    // Builds the dialog on first use and reuses it afterwards, so its confirm listener is attached
    // only once.
    private fun showHelpDialog(){
        if (helpDialog == null){
            helpDialog = CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_app_opinion, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            helpDialog?.findViewById<TextView?>(R.id.tv_btn_confirm)?.setOnClickListener {
                if (null!=helpDialog && helpDialog!!.isShowing){
                    helpDialog?.dismiss()
                }
            }
        }
        helpDialog?.show()
    }

    // Fetches the feedback types and sums the count of each entry whose id is 3, 5 or 6, using 0
    // for a missing count; for example, counts 4, 0 and 7 give 11. Other ids are ignored, null
    // data gives 0, and an empty body changes nothing.
    private fun getFeedBackType(){
        HttpApiHelper.getFeedbackType(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                var feedBackStr = response?.body() ?: ""
                if (feedBackStr.isNotEmpty() && feedBackStr.isNotEmpty()){
                    var type1: Type = object : TypeToken<BaseBean<List<FeedBackInfoBean>>>() {}.type
                    var baseBean: BaseBean<List<FeedBackInfoBean>> = GsonUtils.parseJson<BaseBean<List<FeedBackInfoBean>>>(feedBackStr, type1)
                    if (baseBean.isOk()){
                        var count = 0
                        baseBean.data?.apply {
                            for (feedbackInfoBean in this) {
                                // Ids are compared as strings, so "" + 3 builds "3".
                                if ("" + 3 == feedbackInfoBean.id
                                        || "" + 5 == feedbackInfoBean.id
                                        || "" + 6 == feedbackInfoBean.id) {
                                    count += feedbackInfoBean.count ?: 0
                                }
                            }
                        }
                        // Runs even when no entry matched, in which case it shows 0.
                        setFeeBack(count)
                    }else{
                        ToastUtils.showShort(baseBean.msg)
                    }
                }
            }
        })
    }
    // Posts only when UserInfoModel returns a user; otherwise nothing is sent and no message
    // appears. A missing username or token is sent as an empty string.
    fun sendFeedBack(content : String , qq_number : String , cate_id : String){
        UserInfoModel.getUserInfo()?.apply {
            HttpApiHelper.feedback(this.username?: "" , this.token ?: "" ,content , qq_number , cate_id, object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    var feedBackStr = response?.body() ?: ""
                    if (feedBackStr.isNotEmpty() && feedBackStr.isNotEmpty()){
                        var type1: Type = object : TypeToken<BaseBean<Any?>>() {}.type
                        var baseBean: BaseBean<out Any?> = GsonUtils.parseJson<BaseBean<Any?>>(feedBackStr , type1)
                        if (baseBean.isOk()){
                            ToastUtils.showShort(getStr(R.string.toast_commit_feedback_ok))
                            // On success the form is reset and the counts are fetched from the
                            // server again, so tv_feedback is refreshed.
                            clearPager()
                            getFeedBackType()
                            hideSoftInput()
                        }else{
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }
    }
    // Resets cate_id and every input. clearCheck notifies the radio group listener with -1, which
    // leaves cate_id empty.
    private fun clearPager(){
        cate_id = ""
        et_app_opinion?.text?.clear()
        tv_input_qq?.text?.clear()
        rg?.clearCheck()
        ll_input_qq?.visibility = View.GONE
    }
    // Formats string_app_opinion with the count, then enlarges and colours the count's digits from
    // fixed index 2 onward. For count 11, the spans cover characters 2 and 3, with end index 4
    // exclusive.
    private fun setFeeBack(count : Int){
        val count_ = count.toString()
        val stringBuilder = _mActivity.resources.getString(R.string.string_app_opinion , count_)
        val tv_num = SpannableString(stringBuilder)
        val indexSpan = 2
        tv_num.setSpan(RelativeSizeSpan(1.3f) , indexSpan , count_.length+indexSpan , Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_num.setSpan(ForegroundColorSpan(ContextCompat.getColor(_mActivity , R.color.colorPrimary)) , indexSpan , count_.length+indexSpan , Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_feedback?.setText(tv_num)
    }
}
