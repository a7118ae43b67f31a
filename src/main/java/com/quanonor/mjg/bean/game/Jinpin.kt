package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * 游戏属性：精品分类使用
 */
data class Jinpin(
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
    var label: String? = "",
    var tj_position: Int = 0,
    var tj_position_id: Int = 1
)
