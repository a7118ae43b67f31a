/*
 * Pairs a label with its background colour string, both read by Gson.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

data class Biaoqianarr(
    @SerializedName("bgcolor")
    var bgcolor: String? = "",
    @SerializedName("biaoqian")
    var biaoqian: String? = ""
)
