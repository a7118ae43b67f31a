/*
 * Holds one game search hit parsed from JSON by Gson. Each property reads the key named in its
 * annotation. All fields are nullable strings that start as empty strings, so a key missing from
 * the JSON leaves an empty string.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class SearchServerBean(
    @SerializedName("begintime")
    var begintime: String? = "",
    @SerializedName("client_type")
    var clientType: String? = "",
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
    var genre2: String? = ""
)
