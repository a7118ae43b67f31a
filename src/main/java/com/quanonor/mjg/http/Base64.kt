/*
 * Thin wrapper over android.util.Base64 that uses the standard alphabet and keeps padding.
 */
package com.quanonor.mjg.http

/**
 * 文本字段的 Base64 编码（评论内容、备注等），单行无换行。
 */
object Base64 {
    @JvmStatic
    fun encode(bytes: ByteArray): String =
        android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
}
