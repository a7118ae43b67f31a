/*
 * Pairs a list of recommended games with the search hits, both read from one JSON object.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class SearchServerData(
    @SerializedName("gamelist")
    var gamelist: List<SearchRecommendGameBean>? = ArrayList(),
    @SerializedName("search_result")
    var searchResult: List<SearchServerBean>? = ArrayList()
)
