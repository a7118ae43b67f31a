/*
 * Maps one Gson-parsed JSON entry that pairs a bgcolor value with a biaoqian value.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class Biaoqianarr(
    @SerializedName("bgcolor")
    var bgcolor: String? = "",
    @SerializedName("biaoqian")
    var biaoqian: String? = ""
)
