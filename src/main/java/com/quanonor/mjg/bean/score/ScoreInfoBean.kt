/*
 * Holds one score log entry as Gson reads it; ScoreLogBean gathers these in its list.
 */
package com.quanonor.mjg.bean.score

import com.google.gson.annotations.SerializedName

/**
 * The type property is filled from the JSON key mGameType, not from type.
 */
data class ScoreInfoBean(
    @SerializedName("add_time")
    var addTime: Long? = 0L,
    @SerializedName("amount")
    var amount: String? = "",
    @SerializedName("remark")
    var remark: String? = "",
    @SerializedName("mGameType")
    var type: String? = "",
)
