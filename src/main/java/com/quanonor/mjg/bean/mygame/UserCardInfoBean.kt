/*
 * Gson-mapped record linking a card to a game; every field is a mutable nullable String defaulting
 * to empty.
 */
package com.quanonor.mjg.bean.mygame

import com.google.gson.annotations.SerializedName

data class UserCardInfoBean(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("card")
    var card: String? = "",
    @SerializedName("gettime")
    var gettime: String? = "",
    @SerializedName("cardid")
    var cardid: String? = "",
    @SerializedName("cardname")
    var cardname: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("game_type")
    var game_type: String? = ""
)
