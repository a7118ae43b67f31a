/*
 * Holds one game entry from a search result, filled by Gson through the SerializedName keys,
 * several of which are snake_case JSON names that differ from the Kotlin property names.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that defaults to empty, so a key missing from the JSON keeps
 * the empty value, while an explicit JSON null still stores null.
 */
data class SearchGameBean(
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("client_type")
    var clientType: String? = "",
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("game_download_error")
    var gameDownloadError: String? = "",
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("genre")
    var genre: String? = "",
    @SerializedName("genre2")
    var genre2: String? = "",
    @SerializedName("genre_name")
    var genreName: String? = "",
    @SerializedName("iossize")
    var iossize: String? = "",
    @SerializedName("hide_discount_label")
    var hideDiscountLabel: String? = "",
    @SerializedName("discount")
    var discount: String? = ""
)
