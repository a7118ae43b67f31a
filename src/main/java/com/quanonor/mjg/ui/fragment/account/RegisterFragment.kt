/*
 * Registers a new account by email or by username, switching between the two input forms in one
 * ViewAnimator and checking the visible form before sending it through HttpApiHelper. Both request
 * paths end in registerResponse, which parses the reply as BaseBean<LoginBean>. On success it
 * stores the token and credentials in MMKV, in the fragment's put() storage and in the SDK cache,
 * requests user info and opens a success dialog. The dialog and a one-second TimerTask share
 * downTime: each tick rewrites the close label, and at zero the task dismisses the dialog.
 * Dismissing sets registerSuccessResultCode as the fragment result and pops back.
 */
package com.quanonor.mjg.ui.fragment.account

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewAnimator
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.LoginBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.cache.CacheManager
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.doOnUIThread
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.RegularUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.quavizo.sdk.db.UserBean
import java.util.Timer
import java.util.TimerTask

class RegisterFragment : BaseFragment() {
    /**
     * Built on the first showRegisterSuccessDialog call and reused after that; until then it is
     * null, so the timer task and listeners reach it through safe calls.
     */
    var registerSuccessDialog: CommonDialog? = null
    /**
     * Close button inside the success dialog; each timer tick rewrites its label with the seconds
     * left.
     */
    var tvCancel: TextView? = null
    /**
     * Assigned only while the success dialog is first built, and read on every later
     * showRegisterSuccessDialog call.
     */
    lateinit var tvName: TextView

    /**
     * Seconds left before the dialog closes on its own. Trace with ticks every 1000 ms from 0: the
     * labels read 5s, 4s, 3s, 2s and 1s, and on the sixth tick, about five seconds in, downTime is
     * 0 and the dialog is dismissed.
     */
    var downTime = 5
    /**
     * Single Timer owned by the fragment; it is cancelled when the countdown ends, when the dialog
     * is dismissed and in onDestroy.
     */
    val timer = Timer()

    // Counts down once per second on the UI thread and closes the success dialog at zero.
    val task: TimerTask = object : TimerTask() {
        // Runs on the Timer's background thread, so all view and dialog work is posted to the UI
        // thread.
        override fun run() {
            _mActivity.runOnUiThread {
                if (downTime == 0) {
                    // Resolves to the enclosing TimerTask's cancel, which stops further ticks
                    // before the dialog is dismissed; the dismiss listener then cancels both again
                    // and pops the fragment.
                    cancel()
                    timer.cancel()
                    if (registerSuccessDialog?.isShowing == true) {
                        registerSuccessDialog?.dismiss()
                    }
                } else {
                    // Produces the close text followed by, for example, "( 3s )", then counts down
                    // one second.
                    tvCancel?.text = "${getStr(R.string.close)}( ${downTime}s )"
                    downTime--
                }
            }
        }
    }

    companion object {
        // Result code delivered to the previous fragment after a successful registration.
        val registerSuccessResultCode = 2001
    }

    /**
     * Layout holding the back button, the title, the animator with both registration forms and the
     * register button.
     */
    override var mLayoutResId: Int = R.layout.fragment_register

    /**
     * The back arrow pops the fragment. The title starts as the email title, and initViews keeps
     * it in step with the animator after each switch.
     */
    override fun doInitOnCreate() {
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            pop()
        }
        view!!.findViewById<TextView>(R.id.tvTitle).apply {
            text = this@RegisterFragment.resources.getString(R.string.registerf_title_email)
        }
        initViews()
    }

    /**
     * Decides the active mode by comparing the animator's current child id with the email layout
     * id; any other child counts as account registration. Both the mode toggle and the register
     * button rely on this.
     */
    private fun isEmailRegister(): Boolean {
        return view!!.findViewById<ViewAnimator>(R.id.mViewAnimator).currentView.id == R.id.ll_layout_register_email
    }

    private fun initViews() {
        view!!.findViewById<TextView>(R.id.tv_register_action).setOnClickListener {
            // showNext moves to the next child and wraps around. The title and toggle text are set
            // after the switch, so the title names the new mode and the toggle names the other
            // one.
            view!!.findViewById<ViewAnimator>(R.id.mViewAnimator).showNext()
            if (isEmailRegister()) {
                view!!.findViewById<TextView>(R.id.tvTitle).text = getStr(R.string.registerf_title_email)
                view!!.findViewById<TextView>(R.id.tv_register_action).text = getStr(R.string.registerf_title_account)
            } else {
                view!!.findViewById<TextView>(R.id.tvTitle).text = getStr(R.string.registerf_title_account)
                view!!.findViewById<TextView>(R.id.tv_register_action).text = getStr(R.string.registerf_title_email)
            }
        }

        view!!.findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            // Opens the user agreement page.
            turn(UIPages.AGREEMENT_F)
        }

        // Checks the fields of the visible form in order and stops at the first failure with a
        // short toast. Most messages reuse the failing field's hint.
        view!!.findViewById<Button>(R.id.btnRegister).setOnClickListener {
            if (isEmailRegister()) {
                val inputEmail = view!!.findViewById<EditText>(R.id.et_register_email).text.toString().trim()
                if (TextUtils.isEmpty(inputEmail)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_register_email).hint.toString())
                    return@setOnClickListener
                }

                val inputPassword = view!!.findViewById<EditText>(R.id.et_email_password).text.toString().trim()
                val inputPasswordConfirm = view!!.findViewById<EditText>(R.id.et_email_password_confirm).text.toString().trim()
                // The Chinese-character check runs before the empty check, so it also applies to
                // text that later fails for length.
                if (BTUtils.isChinese(inputPassword) || BTUtils.isChinese(inputPasswordConfirm)) {
                    ToastUtils.showShort(getText(R.string.registerf_tips_password_can_not_use_chinese).toString())
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(inputPassword)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_email_password).hint.toString())
                    return@setOnClickListener
                }
                // The trimmed length must be 6 to 18 inclusive: a 5-character password is rejected
                // and an 18-character one passes.
                if (inputPassword.length < 6 || inputPassword.length > 18) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_email_password).hint.toString())
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(inputPasswordConfirm)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_email_password_confirm).hint.toString())
                    return@setOnClickListener
                }
                if (inputPasswordConfirm.length < 6 || inputPasswordConfirm.length > 18) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_email_password_confirm).hint.toString())
                    return@setOnClickListener
                }
                if (!TextUtils.equals(inputPassword, inputPasswordConfirm)) {
                    ToastUtils.showShort(getStr(R.string.registerf_tips_password_difference))
                    return@setOnClickListener
                }
                // The confirmation already equals the password at this point, so both carry the
                // same value.
                emailRegister(inputEmail, inputPassword, inputPasswordConfirm)
            } else {
                val inputAccount = view!!.findViewById<EditText>(R.id.et_register_account).text.toString().trim()
                // The account name must pass RegularUtils.isUserName; on failure its hint is shown
                // as the message.
                if (!RegularUtils.isUserName(inputAccount)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_register_account).hint.toString())
                    return@setOnClickListener
                }
                val inputPassword = view!!.findViewById<EditText>(R.id.et_register_account_password).text.toString().trim()
                if (BTUtils.isChinese(inputPassword)) {
                    ToastUtils.showShort(getText(R.string.registerf_tips_password_can_not_use_chinese).toString())
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(inputPassword)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_register_account_password).hint.toString())
                    return@setOnClickListener
                }
                if (inputPassword.length < 6 || inputPassword.length > 18) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_register_account_password).hint.toString())
                    return@setOnClickListener
                }
                // The confirmation gets only the empty and equality checks here, but equality
                // means it also meets the password's length and character rules.
                val inputPasswordConfirm = view!!.findViewById<EditText>(R.id.et_register_account_password_confirm).text.toString().trim()
                if (TextUtils.isEmpty(inputPasswordConfirm)) {
                    ToastUtils.showShort(view!!.findViewById<EditText>(R.id.et_register_account_password_confirm).hint.toString())
                    return@setOnClickListener
                }
                if (TextUtils.equals(inputPassword, inputPasswordConfirm)) {
                    // Account registration passes an empty string as the email.
                    doRegister(inputAccount, inputPassword, "")
                } else {
                    ToastUtils.showShort(getStr(R.string.registerf_tips_password_difference))
                }
            }
        }

        // Slide animations played when switching between the two forms.
        view!!.findViewById<ViewAnimator>(R.id.mViewAnimator).apply {
            inAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.actionsheet_dialog_in_x)
            outAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.actionsheet_dialog_out_x)
        }
        // Checked: visible password text (0x91); unchecked: hidden password text (0x81)
        view!!.findViewById<CheckBox>(R.id.cb_password_visible)
            .setOnCheckedChangeListener { _, isChecked ->
                view!!.findViewById<EditText>(R.id.et_register_account_password).apply {
                    inputType = if (isChecked) 0x00000091 else 0x00000081
                    // Moves the caret to the end after the input type changes, so further typing
                    // is appended.
                    setSelection(text.length)
                }
            }
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_confirm)
            .setOnCheckedChangeListener { _, isChecked ->
                view!!.findViewById<EditText>(R.id.et_register_account_password_confirm).apply {
                    inputType = if (isChecked) 0x00000091 else 0x00000081
                    setSelection(text.length)
                }
            }
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_email)
            .setOnCheckedChangeListener { _, isChecked ->
                view!!.findViewById<EditText>(R.id.et_email_password).apply {
                    inputType = if (isChecked) 0x00000091 else 0x00000081
                    setSelection(text.length)
                }
            }
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_email_confirm)
            .setOnCheckedChangeListener { _, isChecked ->
                view!!.findViewById<EditText>(R.id.et_email_password_confirm).apply {
                    inputType = if (isChecked) 0x00000091 else 0x00000081
                    setSelection(text.length)
                }
            }
        // Set after the listeners are attached, so any change of state reaches them. Every
        // password field therefore ends up in its checked state, showing plain text.
        view!!.findViewById<CheckBox>(R.id.cb_password_visible).isChecked = true
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_email).isChecked = true
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_confirm).isChecked = true
        view!!.findViewById<CheckBox>(R.id.cb_password_visible_email_confirm).isChecked = true
    }

    /**
     * Shows the loading indicator; onFinish hides it after either success or error. A null body
     * becomes an empty string before parsing.
     */
    private fun doRegister(account: String, password: String, email: String) {
        showLoading()
        HttpApiHelper.register(account, password, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body() ?: ""
                registerResponse(body, account, password)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A network failure is shown as a long toast with the exception message, or with
                // empty text when there is none.
                Toast.makeText(_mActivity, response?.exception?.message ?: "", Toast.LENGTH_LONG).show()
            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }
        })
    }

    /**
     * Same flow as doRegister but uses registerByEmail. The register button passes the email
     * address as account, so on success the stored login name is the email.
     */
    private fun emailRegister(account: String, password: String, email: String) {
        showLoading()
        HttpApiHelper.registerByEmail(account, password, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body() ?: ""
                registerResponse(body, account, password)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                Toast.makeText(_mActivity, response?.exception?.message ?: "", Toast.LENGTH_LONG).show()
            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }
        })
    }

    /**
     * TypeToken keeps the generic type so that data is parsed as LoginBean. Success needs both
     * isOk() and non-null data; otherwise the server's msg is shown in a long toast.
     */
    private fun registerResponse(json: String, strUsername: String, strPassword: String) {
        val type = object : TypeToken<BaseBean<LoginBean>>() {}.type
        val bean = Gson().fromJson<BaseBean<LoginBean>>(json, type)
        if (bean.isOk() && bean.data != null) {
            val data = bean.data
            // Uses the tgid from the response, or TgidUtils.getChannelFromApk() when it is
            // missing.
            TgidUtils.tgid = data?.tgid ?: TgidUtils.getChannelFromApk()
            if (_mActivity is MainActivity) {
                (_mActivity as MainActivity).getDownloadUrls()
            }
            // Records a "Register" analytics event whose label is the string resource followed by
            // the username.
            MobclickAgent.onEvent(
                _mActivity, "Register",
                getString(R.string.zhuceyonghu) + strUsername
            )
            // The username typed by the user is stored alongside the returned token and auth;
            // missing values are stored as empty strings.
            MMKV.defaultMMKV()
                .encode("login_username", strUsername)
            MMKV.defaultMMKV()
                .encode("login_token", data?.token ?: "")
            MMKV.defaultMMKV()
                .encode("login_auth", data?.auth ?: "")
            // Uses the server's username and token rather than the typed ones.
            getUserInfo(data?.username ?:"" , data?.token?:"" , true)
            put("login_last_username", strUsername)
            // Stored under md5_ plus the username: the password followed by 13 random characters.
            put("md5_$strUsername", strPassword + BTUtils.getRandomStr(13))
            UserInfoModel.saveLoggedAccount(strUsername)
            // saveAccountToApp writes login_username and again writes the md5_ key with a fresh
            // random suffix, so that later value is what remains.
            saveAccountToApp(strUsername, strPassword)
            saveAccountToSDK(strUsername, strPassword)
            // The dialog is opened through doOnUIThread because it touches views.
            doOnUIThread {
                showRegisterSuccessDialog(strUsername)
            }
        } else {
            Toast.makeText(_mActivity, bean.msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null UserInfo is ignored. Otherwise, when the host is MainActivity, its doAppInit runs.
     */
    override fun onUserUpdate(it: UserInfo?) {
        super.onUserUpdate(it)
        if (it == null) {
            return
        }
        if (_mActivity is MainActivity) {
            (_mActivity as MainActivity).doAppInit()
        }
    }

    private fun saveAccountToApp(username: String, password: String) {
        put("login_username", username)
        put("md5_$username", password + BTUtils.getRandomStr(13))
    }

    /**
     * Writes a UserBean twice, under the keys "BTGAME" and "BTgamehk", when the storage permission
     * group is granted. Otherwise it requests that group: the rationale step first stores the
     * credentials under user_account_save, user_pwd_save and user_time_save and then asks again; a
     * grant writes the cache; a denial opens a dialog whose second action stores the same keys and
     * opens the app's settings.
     */
    fun saveAccountToSDK(username: String, password: String) {
        if (!PermissionUtils.isGranted("android.permission-group.STORAGE")) {
            PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale {
                    put("user_account_save", username)
                    put("user_pwd_save", password)
                    put("user_time_save", System.currentTimeMillis())
                    it.again(true)
                }
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        CacheManager.getInstance().cacheUsers(
                            UserBean(
                                username,
                                password,
                                System.currentTimeMillis()
                            ), "BTGAME"
                        )
                        CacheManager.getInstance().cacheUsers(
                            UserBean(
                                username,
                                password,
                                System.currentTimeMillis()
                            ), "BTgamehk"
                        )
                    }

                    override fun onDenied() {
                        QMUIDialog.MessageDialogBuilder(_mActivity)
                            .setTitle(R.string.tishi)
                            .setMessage(R.string.dlg_msg_save_account_dlg)
                            .addAction(R.string.guanbi) { dialog, index -> dialog?.dismiss() }
                            .addAction(R.string.qianwangkaiqi) { dialog, index ->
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
                UserBean(
                    username,
                    password,
                    System.currentTimeMillis()
                ), "BTGAME"
            )
            CacheManager.getInstance().cacheUsers(
                UserBean(
                    username,
                    password,
                    System.currentTimeMillis()
                ), "BTgamehk"
            )
        }
    }

    /**
     * Builds the dialog only once, at full screen size and not cancelable, so only the close
     * button or the countdown can dismiss it. The dismiss listener stops the countdown, sets the
     * result and pops the fragment. Each call updates the name, shows the dialog and starts the
     * countdown.
     */
    fun showRegisterSuccessDialog(username: String) {
        if (registerSuccessDialog == null) {
            registerSuccessDialog = CommonDialog(
                _mActivity,
                LayoutInflater.from(_mActivity)
                    .inflate(R.layout.layout_dialog_register_success, null),
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Gravity.CENTER
            )
            registerSuccessDialog?.setCanceledOnTouchOutside(false)
            registerSuccessDialog?.setCancelable(false)
            tvCancel = registerSuccessDialog?.findViewById(com.garrario.asia.btgame.R.id.tv_cancel)
            tvCancel?.setOnClickListener {
                if (registerSuccessDialog?.isShowing == true) {
                    registerSuccessDialog?.dismiss()
                }
            }
            registerSuccessDialog?.setOnDismissListener {
                task.cancel()
                timer.cancel()
                setFragmentResult(registerSuccessResultCode, null)
                pop()
            }
            // If the dialog has no tv_name view, the method returns before showing anything.
            tvName = registerSuccessDialog?.findViewById<TextView>(R.id.tv_name) ?: return
        }
        tvName.text = getStr(R.string.your_account) + ":" + username
        registerSuccessDialog?.show()

        // Reset before scheduling, so the first tick, which runs with no delay, shows 5s; the task
        // then repeats every 1000 ms.
        downTime = 5
        timer.schedule(task, 0, 1000)
    }

    override fun onDestroy() {
        // Stops the Timer thread so that no further ticks reach the dialog or views once the
        // fragment is destroyed.
        timer.cancel()
        super.onDestroy()
    }

}
