/*
 * Holds a game's type, icon, id, name and label as Gson reads them from the matching JSON keys.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to an empty string.
 */
data class LikeGame(
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("label")
    var label: String? = ""
)
