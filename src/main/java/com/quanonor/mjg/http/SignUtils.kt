package com.quanonor.mjg.http

import com.google.gson.Gson
import com.quanonor.mjg.extend.fields.Constants
import java.security.MessageDigest
import java.util.TreeMap

/**
 * 请求签名与请求参数序列化。
 */
object SignUtils {
    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2..." in key order followed by the sign key. A null value
     * counts as "".
     */
    fun getSignKey(params: Map<String, String?>): String {
        val text = TreeMap(params).entries.joinToString("&") { "${it.key}=${it.value ?: ""}" } +
                Constants.APP_CONFIG_SIGN_KEY
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * The map as one JSON object of strings; null values become "" so that the receiver sees the
     * same pairs that were signed.
     */
    fun mapToString(params: Map<String, String?>): String {
        val map = TreeMap<String, String>()
        params.forEach { (k, v) -> map[k] = v ?: "" }
        return Gson().toJson(map)
    }
}
