/*
 * Holds contact fields and a FAQ list that Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.quanonor.mjg.bean.kefu

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin gives this class a no-argument constructor, so
 * missing keys keep the empty-string or null defaults, while a key sent as JSON null still leaves
 * its field null.
 */
data class KefuInfo(

    @SerializedName("kefu_email")
    var kefuEmail: String? = "",

    @SerializedName("kefu_facebook")
    var kefuFacebook: String? = "",

    @SerializedName("kefu_messenger")
    var kefuMessenger: String? = "",

    @SerializedName("kefu_qqgroup")
    var kefuQqgroup: String? = "",

    @SerializedName("line_messenger")
    var line_messenger: String? = "",

    @SerializedName("wx_code")
    var wx_code: String? = "",

    @SerializedName("wx_name")
    var wx_name: String? = "",

    // Questions and answers shown by the customer-service centre.
    @SerializedName("faq")
    var faq: List<KefuItemBean.ItemsBean>? = null
)
