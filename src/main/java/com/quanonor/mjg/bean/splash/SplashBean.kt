/*
 * Holds one splash entry that Gson fills from the JSON keys pic, url, jump_type and game_type.
 */
package com.quanonor.mjg.bean.splash

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable, but the Kotlin constructor defaults each one to an empty string.
 */
data class SplashBean(

    @SerializedName("pic")
    var pic: String? = "",
    @SerializedName("url")
    var url: String? = "",
    @SerializedName("jump_type")
    var jumpType: String? = "",
    @SerializedName("game_type")
    var gameType: String? = ""
)
