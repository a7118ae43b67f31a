package com.quanonor.mjg.http

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.quanonor.mjg.BuildConfig
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.TgidUtils
import java.io.File
import java.util.TreeMap

/**
 * HttpApiHelper 的唯一发送出口：补公共参数，签名，整体 DES 加密后作为 data 字段 POST 到 HttpConfig.HTTP_URL。
 */
object OkGoHelper {
    fun request(map: TreeMap<String, String>, scb: StringCallback, files: Map<String, File> = emptyMap()) {
        // The logged-in user's name and token go with every call that has not set its own.
        UserInfoModel.getUserInfo()?.let { user ->
            putIfEmpty(map, "username", user.username)
            putIfEmpty(map, "token", user.token)
        }
        putIfEmpty(map, "appid", BuildConfig.APP_UPDATE_ID)
        putIfEmpty(map, "tgid", TgidUtils.tgid)
        // The sign covers every other key, so it is computed before "sign" is put in.
        map["sign"] = SignUtils.getSignKey(map)
        val data = DES.encode(SignUtils.mapToString(map))
        val request = OkGo.post<String>(HttpConfig.HTTP_URL).tag(map["api"]).params("data", data)
        files.forEach { (key, file) -> request.params(key, file) }
        request.execute(scb)
    }

    private fun putIfEmpty(map: TreeMap<String, String>, key: String, value: String?) {
        if (map[key].isNullOrEmpty() && !value.isNullOrEmpty()) map[key] = value
    }
}
