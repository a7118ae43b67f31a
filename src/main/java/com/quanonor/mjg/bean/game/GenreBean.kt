package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * 游戏信息-标签
 */
data class GenreBean(
    @SerializedName("app_show")
    var appShow: String? = "",
    @SerializedName("genre_type")
    var genreType: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("name")
    var name: String? = ""
)
