/*
 * Holds one reply to a comment as parsed by Gson, mapping each snake_case JSON key to a nullable
 * Kotlin property.
 */
package com.quanonor.mjg.bean.comment

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so JSON keys
 * that are absent keep these defaults, while an explicit JSON null still sets null.
 */
data class ReplyBean(
    @SerializedName("cid")
    var cid: String? = "",
    @SerializedName("content")
    var content: String? = "",
    @SerializedName("like_count")
    var likeCount: String? = "",
    @SerializedName("me_like")
    var meLike: Int? = 0,
    @SerializedName("nickname")
    var nickname: String? = "",
    @SerializedName("reply_time")
    var replyTime: String? = "",
    @SerializedName("rid")
    var rid: String? = "",
    @SerializedName("tonickname")
    var tonickname: String? = "",
    @SerializedName("touid")
    var touid: String? = "",
    @SerializedName("uid")
    var uid: String? = "",
    @SerializedName("user_icon")
    var userIcon: String? = ""
)
