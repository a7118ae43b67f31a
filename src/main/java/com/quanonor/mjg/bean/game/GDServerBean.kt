/*
 * Holds one game server's id, name and begintime as strings; missing JSON keys leave empty
 * defaults.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class GDServerBean(
        @SerializedName("begintime")
        var begintime   : String? = "",
        @SerializedName("serverid")
        var serverid    : String? = "",
        @SerializedName("servername")
        var servername  : String? = ""
)
