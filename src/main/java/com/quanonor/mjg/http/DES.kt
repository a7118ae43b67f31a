/*
 * Symmetric encryption of request text: encode turns UTF-8 text into Base64 ciphertext, and decode
 * reverses it. Each call builds its own Cipher, so concurrent calls share no cipher state.
 */
package com.quanonor.mjg.http

import com.quanonor.mjg.extend.fields.Constants
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 请求数据加解密：DES/ECB/PKCS5Padding，密钥取 APP_CONFIG_DES_KEY 的前 8 个字节，密文为 Base64 文本。
 */
object DES {
    private const val TRANSFORMATION = "DES/ECB/PKCS5Padding"

    /**
     * The key is rebuilt on every access. copyOf(8) yields exactly the 8 bytes a DES key needs,
     * cutting a longer string and padding a shorter one.
     */
    private val key: SecretKeySpec
        get() = SecretKeySpec(Constants.APP_CONFIG_DES_KEY.toByteArray(Charsets.UTF_8).copyOf(8), "DES")

    fun encode(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }

    fun decode(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key)
        // DEFAULT decoding accepts the NO_WRAP output of encode as well as text with line breaks.
        // Malformed Base64 or bad padding throws to the caller.
        val bytes = cipher.doFinal(android.util.Base64.decode(text, android.util.Base64.DEFAULT))
        return String(bytes, Charsets.UTF_8)
    }
}
