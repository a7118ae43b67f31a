/*
 * Shows a form for changing either the login password or the pay password, selected by an integer
 * that newInstance stores in the fragment's arguments. doInitOnCreate reads that integer into the
 * type field, then sets the title, labels, hints, input limits and the username line to match. The
 * confirm button runs confirm, which validates both fields and hands them to resetLoginPassword or
 * resetPayPassword. Each of those sends the request through HttpApiHelper with the username and
 * token from UserInfoModel, and parses the reply into a BaseBean. A successful login-password
 * change logs the user out and replaces this screen with LoginFragment.
 */
package com.quanonor.mjg.ui.fragment.account

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils

/**
 * [ModifyPasswordFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ModifyPasswordFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_modify_password
    override fun doInitOnCreate() {
        // With no arguments, type falls back to 1, which is LOGIN; any value other than 1 picks
        // the pay-password title and labels.
        type = arguments?.getInt(KEY_GAME_TYPE) ?: 1
        initTitleBar(if (type == 1) R.string.title_modify_password_login else R.string.title_modify_password_pay)

        val userInfo = UserInfoModel.userData.value
        // pop() does not return from this method, so setup continues and later lines guard against
        // a null userInfo with safe calls.
        if(userInfo == null || userInfo.token.isNullOrEmpty()){
            pop()
        }

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener { confirm() }

        // The two branches differ only in which string resources they use; both give the two
        // fields a 20-character limit and a password input type.
        if (type == LOGIN) {
            requireView().findViewById<TextView>(R.id.tv_new_password).text =
                getStr(R.string.modify_password_login_password_new_key)
            requireView().findViewById<TextView>(R.id.tv_old_password).text =
                getStr(R.string.modify_password_login_password_old_key)
            requireView().findViewById<TextView>(R.id.tv_account).text =
                getStr(R.string.modify_password_login_account_key)
            requireView().findViewById<EditText>(R.id.et_old_password).hint =
                getStr(R.string.modify_password_login_hint_password_old)
            requireView().findViewById<EditText>(R.id.et_new_pay_password).hint =
                getStr(R.string.modify_password_login_hint_password_new)
            requireView().findViewById<EditText>(R.id.et_old_password).filters =
                arrayOf(InputFilter.LengthFilter(20))
            // Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD makes the field hide the
            // typed characters.
            requireView().findViewById<EditText>(R.id.et_old_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            requireView().findViewById<EditText>(R.id.et_new_pay_password).filters =
                arrayOf(InputFilter.LengthFilter(20))
            requireView().findViewById<EditText>(R.id.et_new_pay_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            // When there is no user, hideTelNum receives an empty string.
            requireView().findViewById<TextView>(R.id.tv_old_bind_phone).text = BTUtils.hideTelNum(userInfo?.username ?: "")

        } else {
            requireView().findViewById<TextView>(R.id.tv_new_password).text =
                getStr(R.string.modify_password_pay_password_new_key)
            requireView().findViewById<TextView>(R.id.tv_old_password).text =
                getStr(R.string.modify_password_pay_password_old_key)
            requireView().findViewById<TextView>(R.id.tv_account).text =
                getStr(R.string.modify_password_pay_account_key)
            requireView().findViewById<EditText>(R.id.et_old_password).hint =
                getStr(R.string.modify_password_pay_hint_password_old)
            requireView().findViewById<EditText>(R.id.et_new_pay_password).hint =
                getStr(R.string.modify_password_pay_hint_password_new)
            requireView().findViewById<EditText>(R.id.et_old_password).filters =
                arrayOf(InputFilter.LengthFilter(20))
            requireView().findViewById<EditText>(R.id.et_old_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            requireView().findViewById<EditText>(R.id.et_new_pay_password).filters =
                arrayOf(InputFilter.LengthFilter(20))
            requireView().findViewById<EditText>(R.id.et_new_pay_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD


            requireView().findViewById<TextView>(R.id.tv_old_bind_phone).text = BTUtils.hideTelNum(userInfo?.username ?: "")

        }
    }

    /**
     * The checks run in a fixed order: Chinese characters in the new password, then an empty new
     * password, then an empty old password. The first failure shows a toast and stops, so at most
     * one message appears per tap.
     */
    fun confirm() {
        val newPass =
            requireView().findViewById<EditText>(R.id.et_new_pay_password).text.toString().trim()

        // The value is trimmed first, so "  abc  " is checked as "abc", and input made only of
        // spaces fails the empty check below.
        if (BTUtils.isChinese(newPass)) {
            ToastUtils.showShort(getStr(R.string.registerf_tips_password_can_not_use_chinese))
            return
        }

        if (TextUtils.isEmpty(newPass)) {
            // The field's hint doubles as the error message, so the toast text follows the type
            // chosen in doInitOnCreate.
            ToastUtils.showShort(requireView().findViewById<EditText>(R.id.et_new_pay_password).hint.toString())
            return
        }

        val oldPwd = requireView().findViewById<EditText>(R.id.et_old_password).text.toString().trim()
        if(TextUtils.isEmpty(oldPwd)){
            ToastUtils.showShort(requireView().findViewById<EditText>(R.id.et_old_password).hint.toString())
            return
        }

        // If type is neither LOGIN nor PAY, neither branch runs and no request is sent.
        if (type == LOGIN) {
            resetLoginPassword(oldPwd, newPass)
        } else if (type == PAY) {
            resetPayPassword(oldPwd, newPass)
        }
    }


    /**
     * If getUserInfo returns null, the run block is skipped, so no loading indicator is shown and
     * no request is made.
     */
    private fun resetLoginPassword(oldpwd: String, newpwd: String) {
        val userInfo = UserInfoModel.getUserInfo()
        userInfo?.run {
            showLoading()

            // A missing username or token is sent as an empty string rather than stopping the
            // call.
            HttpApiHelper.modifyPassword(username?: "", token ?: "", oldpwd, newpwd, object : StringCallback() {
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // Both callbacks call hideLoading, which pairs it with the showLoading above
                    // on every path.
                    hideLoading()
                    showFailed(response?.exception?.message ?: getStr(R.string.app_loading_failed))
                }

                override fun onSuccess(response: Response<String>?) {
                    hideLoading()
                    // The body is parsed only when CheckLoginJson.isNotTokenFailure returns true;
                    // otherwise this callback does nothing more.
                    if (CheckLoginJson.isNotTokenFailure(response)) {

                        val responseStr = response?.body() ?: ""
                        // This local type shadows the fragment's type field. It is the reflective
                        // Type for BaseBean<Any>, which lets Gson keep the generic parameter.
                        val type = object : TypeToken<BaseBean<Any>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<Any>>(responseStr, type)

                        if (baseBean.isOk()) {
                            ToastUtils.showShort(getStr(R.string.modify_password_ok_login))
                            // The logout happens before LoginFragment is started, and startWithPop
                            // removes this fragment so the user lands on the login screen.
                            UserInfoModel.logOut()
                            startWithPop(LoginFragment()) // 修改密码成功，从新登入
                        } else {
                            // The server message goes both to showFailed, with an empty-string
                            // fallback, and to a toast that receives msg unchanged.
                            showFailed(baseBean.msg ?: "")
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }

    }

    /**
     * The code parameter receives the text of the old-password field from confirm. On success the
     * user stays logged in and on this screen, unlike the login path.
     */
    private fun resetPayPassword(code: String, newpwd: String) {
        val userInfo = UserInfoModel.getUserInfo()
        userInfo?.run {
            showLoading()
            HttpApiHelper.resetPayPassword(username?: "", token ?: "", code, newpwd, object : StringCallback() {
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    hideLoading()
                    showFailed(response?.exception?.message ?: getStr(R.string.app_loading_failed))
                }

                override fun onSuccess(response: Response<String>?) {
                    hideLoading()
                    if (CheckLoginJson.isNotTokenFailure(response)) {

                        val responseStr = response?.body() ?: ""
                        val type = object : TypeToken<BaseBean<Any>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<Any>>(responseStr, type)

                        if (baseBean.isOk()) {
                            ToastUtils.showShort(getStr(R.string.modify_password_ok_pay))
                        } else {
                            showFailed(baseBean.msg ?: "")
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }

    }

    companion object {
        /**
         * newInstance writes the type under this key and doInitOnCreate reads it back.
         */
        private const val KEY_GAME_TYPE = "mGameType"
        /**
         * LOGIN and PAY are the values that doInitOnCreate and confirm compare type against.
         */
        val LOGIN = 1
        val PAY = 2

        fun newInstance(type: Int): ModifyPasswordFragment {
            val fragment = ModifyPasswordFragment()
            val args = Bundle()
            args.putInt(KEY_GAME_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * type stays 0 until doInitOnCreate assigns it, and confirm relies on that assignment to
     * choose a request.
     */
    private var type = 0
}
