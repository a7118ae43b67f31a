/*
 * Wraps a single FaqInfo under the JSON key info.
 */
package com.quanonor.mjg.bean.message

import com.google.gson.annotations.SerializedName

/**
 * info stays null when the key is absent.
 */
data class FaqBean (
        @SerializedName("info")
        var info: FaqInfo? = null
)
