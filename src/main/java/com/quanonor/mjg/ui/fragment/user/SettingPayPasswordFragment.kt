/*
 * Sets a six-digit payment password for the logged-in account. The button reads the digits from
 * the grid view and checks the length. setBindPayPassword then sends them under the "paypassword"
 * key through the user-info update call, with the stored username and token. An ok reply shows a
 * toast, sets result code 210 and pops the fragment. Any other reply shows the server's message,
 * and a token failure or empty body is ignored.
 */
package com.quanonor.mjg.ui.fragment.user

import android.widget.Button
import com.google.gson.reflect.TypeToken
import com.jungly.gridpasswordview.GridPasswordView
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
import java.util.TreeMap

/**
 * 设置支付密码
 */
class SettingPayPasswordFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_setting_pay_password



    override fun doInitOnCreate() {
        initTitleBar(R.string.title_setting_pay_password)

        view!!.findViewById<Button>(R.id.btn_recharge).setOnClickListener {
            val pwd = view!!.findViewById<GridPasswordView>(R.id.pswView).passWord
            // Only a length of exactly 6 passes, because the length test already covers an empty
            // password.
            if (pwd.isEmpty() || pwd.length != 6) {
                ToastUtils.showShort(getString(R.string.toast_pay_password_6))
            } else {
                setBindPayPassword(pwd)
            }
        }
    }

    /**
     * Sends nothing when no user info is stored, so the screen stays open with no message.
     */
    fun setBindPayPassword(payPassword: String) {
        var userInfoBean = UserInfoModel.getUserInfo()
        if (userInfoBean != null) {
            // The fields to update travel as a map, and a TreeMap keeps them in sorted key order;
            // here it holds just the one entry.
            val treeMap = TreeMap<String, String>()
            treeMap["paypassword"] = payPassword

            HttpApiHelper.getUserInfoAdd(userInfoBean.username ?: "", userInfoBean.token ?: "", treeMap, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) return
                    val result = response?.body() ?: ""
                    if (result.isNotEmpty()) {
                        val listType = object : TypeToken<BaseBean<Any>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<Any>>(result, listType)
                        if (baseBean.isOk()) {
                            ToastUtils.showShort(getString(R.string.setting_ok))
                            //发送设置成功action，刷新用户验证接口数据
                            setFragmentResult(210, null)
                            pop()
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }
    }

}
