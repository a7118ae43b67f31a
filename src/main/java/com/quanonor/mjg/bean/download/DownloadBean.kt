package com.quanonor.mjg.bean.download

import com.google.gson.annotations.SerializedName

/**
 * 渠道下载地址（get_downurl）
 */
data class DownloadBean(
    @SerializedName("tgid")
    var tgid: String? = "",
    @SerializedName("game_download")
    var game_download: String? = ""
)
