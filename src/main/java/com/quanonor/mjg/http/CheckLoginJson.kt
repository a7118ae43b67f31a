package com.quanonor.mjg.http

import com.hwangjr.rxbus.RxBus
import com.lzy.okgo.model.Response
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 登录失效检查。服务器以 state "token_fail" 表示 username/token 无效：此时退出登录并转到登录页。
 */
object CheckLoginJson {
    const val STATE_TOKEN_FAIL = "token_fail"

    /**
     * False when the body says the token is invalid; the user is then logged out and sent to the
     * login page, with the server's msg as a toast when [showToast]. Any other body gives true.
     */
    fun isNotTokenFailure(response: Response<String>?, showToast: Boolean = true): Boolean =
        isNotTokenFailure(response?.body(), showToast)

    fun isNotTokenFailure(json: String?, showToast: Boolean = true): Boolean {
        val obj = toJson(json) ?: return true
        if (obj.optString("state") != STATE_TOKEN_FAIL) return true
        if (showToast) ToastUtils.showShort(obj.optString("msg"))
        UserInfoModel.logOut()
        RxBus.get().post("rx_bus_page_turn", UIPages.LOGIN_F)
        return false
    }

    /**
     * True when the body is not a JSON object at all.
     */
    fun isJsonFailed(json: String): Boolean = toJson(json) == null

    private fun toJson(json: String?): JSONObject? {
        if (json.isNullOrEmpty()) return null
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            null
        }
    }
}
