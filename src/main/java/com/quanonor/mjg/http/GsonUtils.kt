package com.quanonor.mjg.http

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 接口返回的 JSON 解析。解析失败返回 null（调用方按可空处理或在 try 中使用）。
 */
object GsonUtils {
    private val gson = Gson()

    fun getGson(): Gson = gson

    /**
     * Parses [json] as [type]; null when it is null, empty or not of that shape. [log] writes the
     * failing text to the log.
     */
    fun <T> parseJson(json: String?, type: Type, log: Boolean = false): T {
        @Suppress("UNCHECKED_CAST")
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: JsonParseException) {
            if (log) Log.e("GsonUtils", "parse failed: $json", e)
            null
        } as T
    }

    inline fun <reified T> parseJson(json: String?, log: Boolean = false): T =
        parseJson(json, object : TypeToken<T>() {}.type, log)
}
