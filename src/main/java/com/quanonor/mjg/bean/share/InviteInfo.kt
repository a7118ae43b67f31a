/*
 * Holds an invite's texts, icon and two URLs, which Gson reads from snake_case keys into camelCase
 * properties.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

/**
 * Every property starts as an empty string, but a JSON null can still set it to null.
 */
data class InviteInfo(
    @SerializedName("copy_description")
    var copyDescription: String? = "",
    @SerializedName("copy_title")
    var copyTitle: String? = "",
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("icon")
    var icon: String? = "",
    @SerializedName("url")
    var url: String? = "",
    @SerializedName("url_2")
    var url2: String? = ""
)
