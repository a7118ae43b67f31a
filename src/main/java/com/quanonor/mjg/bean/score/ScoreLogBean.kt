/*
 * Wraps the score log entries read from the JSON key list.
 */
package com.quanonor.mjg.bean.score

import com.google.gson.annotations.SerializedName

/**
 * A JSON null here leaves list null, so callers must null-check it.
 */
data class ScoreLogBean(
    @SerializedName("list")
    var list: MutableList<ScoreInfoBean>? = mutableListOf()
)
