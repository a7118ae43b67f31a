/*
 * Gson-mapped pair of strings, each defaulting to empty when its JSON key is absent.
 */
package com.quanonor.mjg.bean.mygame

import com.google.gson.annotations.SerializedName

data class Biaoqianarr(
    @SerializedName("bgcolor")
    var bgcolor: String? = "",
    @SerializedName("biaoqian")
    var biaoqian: String? = ""
)
