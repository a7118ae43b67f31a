/*
 * Describes a titled game collection parsed by Gson, with its games held as HomeGameBean entries.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName
import com.quanonor.mjg.bean.home.HomeGameBean

/**
 * list defaults to an empty list when the key is absent, but a JSON null still leaves it null.
 */
data class CollectionBean(
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("labels")
    var labels: String? = "",
    @SerializedName("list")
    var list: List<HomeGameBean>? = arrayListOf(),
    @SerializedName("pic")
    var pic: String? = "",
    @SerializedName("title")
    var title: String? = ""
)
