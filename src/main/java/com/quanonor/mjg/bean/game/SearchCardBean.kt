/*
 * Holds one card-type search result from JSON, with each field a nullable string mapped through
 * @SerializedName, so snake_case keys such as card_num land in camelCase properties.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every parameter make missing keys read as empty strings instead of null.
 */
data class SearchCardBean(
    @SerializedName("card_num")
    var cardNum: String? = "",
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
