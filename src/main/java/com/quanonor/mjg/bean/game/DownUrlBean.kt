/*
 * Gson fills tgid and game_download from same-named JSON keys; absent keys stay empty.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class DownUrlBean(
        @SerializedName("tgid")
        var tgid  : String? = "",
        @SerializedName("game_download")
        var game_download : String? = ""
)
