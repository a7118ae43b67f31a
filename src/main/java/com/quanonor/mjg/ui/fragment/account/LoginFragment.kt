/*
 * Handles account login. On open it prefills the last account and its saved password and wires the
 * buttons. A login posts the credentials, caches the returned token and user, saves the password
 * for later prefill, hands the account to the external user cache and closes with a result code.
 * The register screen's success result ends the same way. The companion requestCode carries the
 * caller's code from arguments to loginSuccessAndPop and decides which result code is sent back.
 */
package com.quanonor.mjg.ui.fragment.account

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.cache.CacheManager
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.model.UserInfoUtil
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.qiyukf.unicorn.api.Unicorn
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.umeng.analytics.MobclickAgent
import com.quavizo.sdk.db.UserBean

/**
 * 登录
 */

class LoginFragment: BaseFragment() {

    /**
     * requestCode lives in the companion, so every instance shares it and the last doInitOnCreate
     * to run sets the value loginSuccessAndPop uses.
     */
    companion object{
        var requestCode = 0

        val LoginSuccessResultCode = 2000

        /**
         * Stores the code in arguments under "requestCode"; doInitOnCreate reads it back,
         * defaulting to 0 when absent.
         */
        fun newInstance(requestCode: Int): LoginFragment{
            var fragment = LoginFragment()
            var bundle = Bundle()
            bundle.putInt("requestCode",requestCode)
            fragment.arguments = bundle
            return fragment
        }
    }



    override var mLayoutResId: Int = R.layout.fragment_login

    override fun doInitOnCreate() {
        // Runs on every initialisation, before the form is filled or any login is attempted.
        Unicorn.logout()
        // 获取参数
        requestCode = arguments?.getInt("requestCode",0) ?: 0
        // 加载上次登录所用信息
        setLastLoginState()
        /**
         * 登录事件
         */
        // 登录按钮点击事件
        var loginBtn = requireView().findViewById<Button>(R.id.btn_login)
        // The account is checked before the password. Both are trimmed, so an entry of only spaces
        // counts as empty: it shows a toast and returns without sending a request.
        loginBtn.setOnClickListener {
            var accountEdit = requireView().findViewById<EditText>(R.id.et_account)
            val username = accountEdit.text.toString().trim()
            // 判断账号
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShort(getStr(R.string.loginf_tips_account))
                return@setOnClickListener
            }
            // 获取密码.判断密码
            var passwordEdit = requireView().findViewById<EditText>(R.id.et_password)
            val password = passwordEdit.text.toString().trim()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(getStr(R.string.loginf_tips_password))
                return@setOnClickListener
            }
            doLogin(username,password)
        }

        /**
         * 注册 取消 忘记密码
         */
        // 立即注册
        var registeredBtn = requireView().findViewById<TextView>(R.id.tv_register)
        registeredBtn.setOnClickListener {
            // Request code 200 is the value onFragmentResult matches to treat a finished
            // registration as a login.
            startForResult(RegisterFragment(),200)
        }
        // 取消登录
        var cancelBtn = requireView().findViewById<TextView>(R.id.tv_cancel)
        cancelBtn.setOnClickListener {
            // 退出fragment
            pop()
        }
        // 忘记密码
        var forgetPwdBtn = requireView().findViewById<TextView>(R.id.tv_forget_pwd)
        forgetPwdBtn.setOnClickListener {
            // doLogin reads this flag on the next attempt, logs out of Unicorn once, then clears
            // it.
            UserInfoUtil.IS_COME_PWD = true
            turn(UIPages.FORGET_PWD_F)
        }

        /**
         * 金眼睛显示密码
         */
        // 获取可选框
        var cbPwd = requireView().findViewById<CheckBox>(R.id.cb_password_visible)
        cbPwd.setOnCheckedChangeListener { compoundButton, isSelected ->
            var passwordEdit = requireView().findViewById<EditText>(R.id.et_password)
            if (isSelected) {
                passwordEdit.inputType = 0x00000091 // 显示密码
            } else {
                passwordEdit.inputType = 0x00000081 //隐藏密码
            }
            // Moves the cursor back to the end of the text after the input type changes.
            passwordEdit.setSelection(passwordEdit.text.length)
        }

        /**
         * 下啦按钮
         */
        var ivArrowDown = requireView().findViewById<ImageView>(R.id.iv_arrow_down)
        ivArrowDown.setOnClickListener {
            // The list is filled by saveLoggedAccount after each successful login; with no entries
            // the tap does nothing.
            val accounts = UserInfoModel.getLoggedAccount()
            if (accounts == null || accounts.size == 0) {
                return@setOnClickListener

            }
            for (a in accounts) {
                logE("accounts", a)
            }
            val items = accounts.toTypedArray()
            AlertDialog.Builder(_mActivity).setTitle(getStr(R.string.loginf_dlg_title)).setItems(
                items
            )
            { dialog, which ->
                var accountEdit = requireView().findViewById<EditText>(R.id.et_account)
                accountEdit.setText(items[which])
                accountEdit.setSelection(accountEdit.text.length)
                // doOnWorkThread stored this value as the password followed by 13 random
                // characters, so dropping the last 13 restores it. For example, "abc123" is stored
                // as 19 characters, which passes the > 18 test, and substring(0, 6) gives
                // "abc123". A password of 5 or fewer characters gives 18 or fewer and is not
                // filled in.
                val data = getString("md5_" + items[which])
                if (data.length > 18) {
                    val pwd = data.substring(0, data.length - 13)
                    var pwdEdit = requireView().findViewById<EditText>(R.id.et_password)
                    pwdEdit.setText(pwd)
                    pwdEdit.setSelection(pwdEdit.text.length)
                }
            }.create().show()
        }

        /**
         * 用户协议
         */
        var tv2 = requireView().findViewById<TextView>(R.id.tv2)
        tv2.setOnClickListener {
            turn(UIPages.AGREEMENT_F)
        }

    }

    /**
     * 执行登陆
     */
    private fun doLogin(username: String, password: String){
        // 显示loading
        showLoading()
        if(UserInfoUtil.IS_COME_PWD){
            Unicorn.logout()
            Log.e("LoginFragment","123")
            UserInfoUtil.IS_COME_PWD = false
        }
        // onSuccess and onError each handle one outcome, and onFinish hides the loading indicator
        // after either.
        HttpApiHelper.login(username,password,object: StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = response?.body() ?: ""
                // The anonymous TypeToken keeps the generic UserInfo type so Gson can fill
                // data.data.
                val beanType = object :
                    TypeToken<BaseBean<UserInfo>>() {
                }.type
                val data = Gson().fromJson<BaseBean<UserInfo>>(json, beanType)
                if (data.isOk() && data.data != null) {
                    // Uses the server's tgid and falls back to the APK channel only when the
                    // response has none. It is set here because doOnWorkThread reads it right
                    // away.
                    TgidUtils.tgid = data.data?.tgid ?: TgidUtils.getChannelFromApk()
                    val activity = _mActivity
                    if(activity is MainActivity){
                        activity.getDownloadUrls()
                    }
                    // Caching and the follow-up calls run before loginSuccessAndPop closes the
                    // fragment.
                    doOnWorkThread(data, username, password)
                    // 修改登录状态
                    loginSuccessAndPop()
                } else {
                    // A response that is not OK, or has no data, shows the server message and
                    // leaves the screen open.
                    ToastUtils.showShort(data.msg)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Shows the exception message, or an empty string when there is none.
                ToastUtils.showShort(response?.exception?.message ?: "")
            }

            override fun onFinish() {
                super.onFinish()
                // 隐藏loading
                hideLoading()
            }
        })
    }

    /**
     * 登陆成功后的一些事件
     */
    private fun doOnWorkThread(data:BaseBean<UserInfo>, username: String, password: String){
        var userInfo = data.data
        // The profile ID joins the app's package name with the tgid that onSuccess has just set.
        MobclickAgent.onProfileSignIn(
            "app:" + Utils.getApp().packageName + " --- tgid:" + TgidUtils.tgid,
            userInfo?.username
        )

        // 缓存账号信息
        put("login_last_username", username)
        // setLastLoginState reads login_last_username to prefill the account field on the next
        // visit.
        put("login_username", username)
        put("login_token", userInfo?.token ?: "")
        put("login_auth", userInfo?.auth ?: "")
        // 保存密码
        put(
            "md5_" + username,
            password + BTUtils.getRandomStr(13)
        )
        // 保存当前用户
        userInfo?.let { UserInfoModel.updateUser(it) }
        // 保存登录账号
        UserInfoModel.saveLoggedAccount(username)

        saveAccountToSDK(username,password)
        // 初始化 申请 VIP 会员体系
        val activity = _mActivity
        // The app initialisation and VIP requests run only when the host is MainActivity.
        if(activity is MainActivity){
            activity.doAppInit()
            activity.requestVIPMT()
        }
        // 调取 GetUserInfo 获取用户信息
        val usr = userInfo?.username ?: ""
        val tk = userInfo?.token ?: ""
        // Missing username or token values are sent as empty strings.
        getUserInfo(usr,tk,true)
    }


    /**
     * When the storage permission group is already granted, it writes a UserBean to both
     * CacheManager keys straight away. Otherwise it requests the permission: a grant writes the
     * same two entries, while the rationale path and the settings action keep the account in local
     * storage instead.
     */
    public fun saveAccountToSDK(username: String, password: String) {
        if (!PermissionUtils.isGranted("android.permission-group.STORAGE")) {
            PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(object: PermissionUtils.OnRationaleListener{
                override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                    // Saves the account, password and current time locally, then asks for the
                    // permission again.
                    put("user_account_save", username)
                    put("user_pwd_save", password)
                    put("user_time_save", System.currentTimeMillis())
                    shouldRequest.again(true)
                }
            }).callback(object: PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // The same account, password and timestamp are written under both keys.
                    CacheManager.getInstance().cacheUsers(
                        UserBean(username, password, System.currentTimeMillis()),
                        "BTGAME"
                    )
                    CacheManager.getInstance().cacheUsers(
                        UserBean(username, password, System.currentTimeMillis()),
                        "BTgamehk"
                    )
                }

                override fun onDenied() {
                    QMUIDialog.MessageDialogBuilder(_mActivity)
                        .setTitle(R.string.tishi)
                        .setMessage(R.string.dlg_msg_save_account_dlg)
                        .addAction(R.string.guanbi) { dialog, index -> dialog?.dismiss() }
                        .addAction(
                            R.string.qianwangkaiqi
                        ) { dialog, index ->
                            put("user_account_save", username)
                            put("user_pwd_save", password)
                            put("user_time_save", System.currentTimeMillis())
                            dialog?.dismiss()
                            PermissionUtils.launchAppDetailsSettings()
                        }
                        .create(R.style.QMUI_Dialog)
                        .show()
                }
            })
                .request()
        } else {
            CacheManager.getInstance().cacheUsers(
                UserBean(username, password, System.currentTimeMillis()),
                "BTGAME"
            )
            CacheManager.getInstance().cacheUsers(
                UserBean(username, password, System.currentTimeMillis()),
                "BTgamehk"
            )
        }
    }



    /**
     * 获取上次登录所用信息 并填充进去
     */
    private fun setLastLoginState(){
        // 上次登录账号
        val username = getString("login_last_username")
        // Fills the fields from values saved by doOnWorkThread on the last successful login.
        var usernameEdit = requireView().findViewById<EditText>(R.id.et_account)
        if(!TextUtils.isEmpty(username)){
            usernameEdit.setText(username)
            usernameEdit.setSelection(username.length)
        }
        // 上次登录密码
        val data = getString("md5_" + username)
        // Restores the password the same way as the dropdown: drop the 13 appended characters, but
        // only when the stored value is longer than 18.
        if (!TextUtils.isEmpty(data)&&data.length > 18) {
            val pwd = data.substring(0, data.length - 13)
            var pwdEdit = requireView().findViewById<EditText>(R.id.et_password)
            pwdEdit.setText(pwd)
            pwdEdit.setSelection(pwdEdit.text.length)
        }
        // The dropdown arrow is shown only when at least one saved account exists.
        val accounts = UserInfoModel.getLoggedAccount()
        if (accounts == null || accounts.size == 0) {
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The parameter requestCode hides the companion field here. A value of 200 means the
        // result came from the register screen opened above.
        if (requestCode == 200 && resultCode == RegisterFragment.registerSuccessResultCode) {
            loginSuccessAndPop()
        }
    }

    /**
     * 登录或注册成功后的相关操作
     */
    private fun loginSuccessAndPop(){
        // A code of 0 maps to LoginSuccessResultCode (2000). Any other code is passed back
        // unchanged; for example, newInstance(5) makes the caller receive result code 5.
        when(requestCode){
            0->{
                setFragmentResult(LoginSuccessResultCode,null)
                pop()
            }else->{
                setFragmentResult(requestCode,null)
                pop()
            }
        }
    }

}
