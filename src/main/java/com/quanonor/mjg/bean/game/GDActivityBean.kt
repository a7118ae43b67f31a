/*
 * Holds one game activity entry that Gson reads from five JSON string keys.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class GDActivityBean(
        @SerializedName("id")
        var id          : String? = "",
        @SerializedName("is_newest")
        var isNewest    : String? = "",
        @SerializedName("title")
        var title       : String? = "",
        @SerializedName("title2")
        var title2      : String? = "",
        @SerializedName("url")
        var url         : String? = ""
)
