/*
 * Same response shape as SearchActiveData, but search_result holds SearchCardBean items, and both
 * lists default to empty.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class SearchCardData(
    @SerializedName("gamelist")
    var gamelist: List<SearchRecommendGameBean>? = arrayListOf(),
    @SerializedName("search_result")
    var searchResult: List<SearchCardBean>? = arrayListOf()
)
