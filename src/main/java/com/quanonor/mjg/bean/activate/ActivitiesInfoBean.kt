package com.quanonor.mjg.bean.activate

import com.google.gson.annotations.SerializedName

/**
 * 活动/公告信息（huodong_piclist、gonggao_list、huodong_info）
 */
data class ActivitiesInfoBean(
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("content")
    var content: String? = "", // 活动详情 HTML
    @SerializedName("fabutime")
    var fabutime: String = "", // 发布时间，秒
    @SerializedName("pic")
    var pic: String? = "",
    @SerializedName("icon")
    var icon: String? = "",
    @SerializedName("url")
    var url: String? = "", // 跳转页面
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("genre_name")
    var genre_name: String? = "",
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("payrate")
    var payrate: String? = ""
)
