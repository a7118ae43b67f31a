/*
 * Holds version data parsed by Gson; each JSON key maps to a nullable field with an empty or zero
 * default.
 */
package com.quanonor.mjg.bean.version

import com.google.gson.annotations.SerializedName

data class VersionBean(
    @SerializedName("appdir")
    var appdir: String? = "",
    @SerializedName("isforce")
    var isforce: Int? = 0,
    @SerializedName("updateContent")
    var updateContent: String? = "",
    @SerializedName("vercode")
    var vercode: Int? = 0
)
