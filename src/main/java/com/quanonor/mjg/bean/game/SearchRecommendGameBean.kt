/*
 * Holds one recommended game from the gamelist key of a search response.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Unlike SearchGameBean, discount and gameid default to "0" rather than empty, so an absent key
 * reads as zero text.
 */
data class SearchRecommendGameBean(
    @SerializedName("discount")
    var discount: String? = "0",
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "0",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("genre_name")
    var genreName: String? = "",
    @SerializedName("label")
    var label: String? = ""
)
