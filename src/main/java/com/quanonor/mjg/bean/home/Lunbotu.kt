/*
 * Carries one entry's text, picture and link fields, filled from JSON by Gson.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

/**
 * The JSON key jump_type maps to jumpType.
 */
data class Lunbotu(
    @SerializedName("jianjie") var jianjie: String? = "",
    @SerializedName("jump_type") var jumpType: String? = "",
    @SerializedName("pic") var pic: String? = "",
    @SerializedName("title") var title: String? = "",
    @SerializedName("url") var url: String? = ""
)
