/*
 * Holds one record decoded from JSON by Gson, with each nullable String field starting as empty
 * when its key is absent.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

/**
 * Only the jump_type key maps to a differently named property, jumpType.
 */
data class GonggaoBt(

    @SerializedName("jianjie")
    var jianjie: String? = "",

    @SerializedName("jump_type")
    var jumpType: String? = "",

    @SerializedName("pic")
    var pic: String? = "",

    @SerializedName("title")
    var title: String? = "",

    @SerializedName("url")
    var url: String? = ""
)
