/*
 * Pairs a gamelist of SearchRecommendGameBean with search_result items of SearchActiveBean from
 * one JSON response, both lists defaulting to empty.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class SearchActiveData(
    @SerializedName("gamelist")
    var gamelist: List<SearchRecommendGameBean>? = arrayListOf(),
    @SerializedName("search_result")
    var searchResult: List<SearchActiveBean>? = arrayListOf()
)
