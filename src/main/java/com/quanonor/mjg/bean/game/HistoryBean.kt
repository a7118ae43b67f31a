/*
 * Holds one game's download, icon, id and name as Gson reads them from JSON; each field defaults
 * to an empty string.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class HistoryBean(
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = ""
)
