package com.quanonor.mjg.bean.activate

import com.google.gson.annotations.SerializedName

/**
 * 活动信息实体类
 */
data class ActivateInfoBean(
    @SerializedName("fabutime")
    var fabutime: String = "",
    @SerializedName("gameicon")
    var gameicon: Any = Any(),
    @SerializedName("gameid")
    var gameid: String = "",
    @SerializedName("gamename")
    var gamename: Any = Any(),
    @SerializedName("id")
    var id: String = "",
    @SerializedName("pic")
    var pic: String = "",
    @SerializedName("redirect")
    var redirect: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("title2")
    var title2: String = "",
    @SerializedName("url")
    var url: String = "" // 跳转页面
)
