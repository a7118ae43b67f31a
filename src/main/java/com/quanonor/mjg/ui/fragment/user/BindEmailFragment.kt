/*
 * Binds an email address to the logged-in account. The button checks the typed address, and
 * setBindEmail then posts it with the stored username and token. On an ok reply the fragment shows
 * a toast and sets result code 210. It also reloads the user info with the same credentials and
 * pops itself. A failed reply shows the server's message, and a token failure or empty body does
 * nothing.
 */
package com.quanonor.mjg.ui.fragment.user

import android.widget.Button
import android.widget.EditText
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
import com.quanonor.mjg.utils.ToastUtils

/**
 * 绑定邮箱
 */
class BindEmailFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_bind_emial



    override fun doInitOnCreate() {
        initTitleBar(R.string.title_bind_email)
        view!!.findViewById<Button>(R.id.btnBindEmail).setOnClickListener {
            val email = view!!.findViewById<EditText>(R.id.et_bind_email).text.toString().trim()
            // The check only requires a non-empty trimmed text containing "@". So "abc" is
            // rejected, while "a@" passes and is sent.
            if (email.isEmpty() || !email.contains("@")) {
                ToastUtils.showShort(getString(R.string.please_input_correct_email))
            } else {
                setBindEmail(email)
            }
        }
    }

    private fun setBindEmail(email: String) {
        var userInfoBean = UserInfoModel.getUserInfo()
        // If no user is stored, nothing is sent and no message is shown.
        if (userInfoBean != null) {
            HttpApiHelper.addBountEmail(userInfoBean.username ?: "", userInfoBean.token ?: "", email, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) return
                    val result = response?.body() ?: ""
                    if (result.isNotEmpty()) {
                        val listType = object : TypeToken<BaseBean<Any>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<Any>>(result, listType)
                        if (baseBean.isOk()) {
                            ToastUtils.showShort(getStr(R.string.email_bind_ok))
                            //发送设置成功action，刷新用户验证接口数据
                            setFragmentResult(210, null)

                            // This reuses the credentials read before the request, not a fresh
                            // read of UserInfoModel.
                            getUserInfo(userInfoBean.username ?: "", userInfoBean.token ?: "")
                            // The result is set before popping, so it is in place when this
                            // fragment leaves the stack.
                            pop()
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }
    }

    companion object {
        fun newInstance(): BindEmailFragment {
            return BindEmailFragment()
        }
    }
}
