package com.quanonor.mjg.bean.activate

import com.google.gson.annotations.SerializedName

/**
 * 专题实体类
 */
data class NewsInfoBean(
    @SerializedName("fabutime")
    var fabutime: String = "", // 发布时间
    @SerializedName("gameid")
    var gameid: String = "", // 对应的游戏id
    @SerializedName("gameids")
    var gameids: String = "", // 专题下面的游戏id
    @SerializedName("icon")
    var icon: String = "", // 专题图片
    @SerializedName("id")
    var id: String = "",
    @SerializedName("title")
    var title: String = "", // 主标题
    @SerializedName("title2")
    var title2: String = "", // 副标题
    @SerializedName("url")
    var url: String = ""
)
