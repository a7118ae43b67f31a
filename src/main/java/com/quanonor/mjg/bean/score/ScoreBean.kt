/*
 * Wraps the JSON "list" array of ScoreGood items, empty when the key is absent.
 */
package com.quanonor.mjg.bean.score

import com.google.gson.annotations.SerializedName

data class ScoreBean(
    @SerializedName("list")
    var list:MutableList<ScoreGood>?=ArrayList()
)
