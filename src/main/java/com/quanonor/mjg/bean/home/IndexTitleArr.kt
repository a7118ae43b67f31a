/*
 * Maps a title entry's jump_url, title and url JSON keys to strings, each defaulting to empty.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

data class IndexTitleArr(
  @SerializedName("jump_url")
  var jumpUrl: String? = "",
  @SerializedName("title")
  var title: String? = "",
  @SerializedName("url")
  var url: String? = ""
)
