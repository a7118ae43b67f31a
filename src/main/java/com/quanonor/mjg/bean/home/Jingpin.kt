/*
 * Maps one game entry's JSON keys to nullable strings: discount and gameid default to "0", the
 * rest to empty. Every parameter has a default, so Kotlin adds a no-argument constructor and Gson
 * keeps these defaults when a key is absent.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

data class Jingpin(
  @SerializedName("discount")
  var discount: String? = "0",
  @SerializedName("game_download")
  var gameDownload: String? = "",
  @SerializedName("game_type")
  var gameType: String? = "",
  @SerializedName("gameicon")
  var gameicon: String? = "",
  @SerializedName("gameid")
  var gameid: String? = "0",
  @SerializedName("gamename")
  var gamename: String? = "",
  @SerializedName("label")
  var label: String? = ""
)
