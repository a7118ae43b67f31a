/*
 * Pairs the recommended games under gamelist with the matching games under search_result; a
 * missing key leaves an empty list, and a JSON null leaves null.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class SearchGameData (
    @SerializedName("gamelist")
    var gamelist: List<SearchRecommendGameBean>? = ArrayList(),
    @SerializedName("search_result")
    var searchResult: List<SearchGameBean>? = ArrayList()

)
