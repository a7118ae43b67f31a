/*
 * Holds two ranked game lists, hot and new, read by Gson from JSON.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName
import com.quanonor.mjg.bean.rank.RankBean

/**
 * Both lists start empty but are nullable.
 */
data class RankData(
    @SerializedName("hotlist")
    var hotlist: List<RankBean>? = ArrayList(),
    @SerializedName("newlist")
    var newlist: List<RankBean>? = ArrayList()
)
