/*
 * Holds a count, a list of ShareTaskX entries, a reg_url string and a success_invite number.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

data class ShareTask(
    @SerializedName("count")
    var count: Int? = 0,
    @SerializedName("list")
    var list: List<ShareTaskX>? = ArrayList(),
    @SerializedName("reg_url")
    var reg_url: String? = "",
    @SerializedName("success_invite")
    var success_invite: Int? = 0
)
