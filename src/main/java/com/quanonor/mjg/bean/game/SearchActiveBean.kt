/*
 * Holds one search-result entry read from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName and typed as a nullable string.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-argument constructor: absent keys stay
 * empty strings, and explicit JSON nulls become null.
 */
data class SearchActiveBean(
    @SerializedName("fabutime")
    var fabutime: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("pic")
    var pic: String? = "",
    @SerializedName("redirect")
    var redirect: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("title2")
    var title2: String? = "",
    @SerializedName("url")
    var url: String? = ""
)
