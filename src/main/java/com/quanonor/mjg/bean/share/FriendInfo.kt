/*
 * Wraps a list of FriendBean entries together with a time_v number and a reg_url string.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

data class FriendInfo(
    @SerializedName("list")
    var list: List<FriendBean>? = ArrayList(),
    @SerializedName("time_v")
    var time_v: Long? = 0,
    @SerializedName("reg_url")
    var reg_url: String? = ""
)
