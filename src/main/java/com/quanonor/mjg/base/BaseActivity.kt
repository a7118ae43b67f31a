/*
 * Base activity that wraps its context with the locale from LocalManageUtil, sets the theme and
 * width-based screen adaptation, inflates the subclass layout and then calls doInitOnCreate. It is
 * registered on RxBus only between onStart and onStop. getUserInfo throttles requests through the
 * shared lastRequestTime, parses the reply into a BaseBean and, when the state is ok, stores
 * username, token and auth in MMKV before passing the user to UserInfoModel.
 */
package com.quanonor.mjg.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.AdaptScreenUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.app.LocalManageUtil
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.tencent.mmkv.MMKV
import me.yokeyword.fragmentation.SupportActivity

/**
 * 描述　:基类activity
 */
abstract class BaseActivity : SupportActivity() {
    abstract var mLayoutResId: Int

    /**
     * Runs last in onCreate, after setContentView, so subclasses can already find their views.
     */
    abstract fun doInitOnCreate()
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window created there.
        setTheme(R.style.ActivityTheme)
        super.onCreate(savedInstanceState)
        // Scales resources so that a design width of 360 units fills the screen width.
        AdaptScreenUtils.adaptWidth(resources, 360);
        setContentView(mLayoutResId)
        doInitOnCreate()
    }

    override fun onStart() {
        super.onStart()
        RxBus.get().register(this)
    }

    override fun onStop() {
        super.onStop()
        RxBus.get().unregister(this)
    }

    /**
     * Initialized when the activity is constructed, so a non-forced call within its first 30
     * seconds is skipped.
     */
    var lastRequestTime: Long = System.currentTimeMillis()

    /**
     * Requests the user info at most once every 30 seconds unless [isForce] is set,
     * and stores the returned login data.
     */
    public fun getUserInfo(username: String, token: String, isForce: Boolean = false) {
        val currentRequestTime = System.currentTimeMillis()
        // Example: with the last request at 10000 ms and now at 35000 ms, the gap is 25000, which
        // is not over 30000, so the call returns unless forced.
        if (isForce || (currentRequestTime - lastRequestTime > 30000)) {
            lastRequestTime = currentRequestTime
        } else {
            return
        }
        // The timestamp is already updated here, so a call with empty credentials still holds back
        // the next non-forced call for 30 seconds.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
            return
        }
        HttpApiHelper.getUserInfo(username, token, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val json: String = response?.body() ?: ""
                    if (json.isEmpty()) {
                        return
                    }
                    val bean: BaseBean<UserInfo> = GsonUtils.parseJson(json, object : TypeToken<BaseBean<UserInfo>>() {}.type, true);
                    if (bean.isOk()) {
                        val userInfo: UserInfo? = bean.data
                        userInfo?.let {
                            // Both username keys get the same value, and a null token or auth is
                            // stored as an empty string.
                            MMKV.defaultMMKV().encode("login_last_username", username)
                            MMKV.defaultMMKV().encode("login_username", username)
                            MMKV.defaultMMKV().encode("login_token", userInfo.token ?: "")
                            MMKV.defaultMMKV().encode("login_auth", userInfo.auth ?: "")
                            UserInfoModel.updateUser(it)
                        }
                    }
                }
            }
        })
    }
}
