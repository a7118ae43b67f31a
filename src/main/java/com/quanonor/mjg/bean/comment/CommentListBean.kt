package com.quanonor.mjg.bean.comment

import com.google.gson.annotations.SerializedName

/**
 * uid           String        用户id
gameid        String        游戏id
nickname      String        昵称（可为空）
content       String        内容
floor         String        楼层
pic_list      array         配图列表
 */
data class CommentListBean(


    @SerializedName("nickname")
    var nickname: String? ="",
    @SerializedName("gamename")
    var gamename: String? ="",
    @SerializedName("reply_list")
    var reply_list: List<ReplyBean> ?= emptyList(),
    @SerializedName("gameicon")
    var gameicon: String? ="",
    @SerializedName("genre_name")
    var genre_name: String? ="",
    @SerializedName("game_type")
    var game_type: String? ="",
    @SerializedName("cid")
    var cid: String? ="",
    @SerializedName("content")
    var content: String? ="",
    @SerializedName("floor")
    var floor: String? ="",

    @SerializedName("gameid")
    var gameid: String? ="",
    @SerializedName("like_count")
    var likeCount: String? ="",
    @SerializedName("like_user_icon_list")
    var likeUserIconList: List<String>? = ArrayList(),
    @SerializedName("me_like")
    var meLike: Int? =0 ,
    @SerializedName("pic_list")
    var picList: MutableList<PicBean>? = ArrayList(),
    @SerializedName("release_time")
    var releaseTime: String? = "",
    @SerializedName("reply_count")
    var replyCount: String? = "",
    @SerializedName("reward_gold_amount")
    var rewardGoldAmount: String? = "",
    @SerializedName("reward_intergral_amount")
    var rewardIntergralAmount: String? = "",
    @SerializedName("uid")
    var uid: String? = "",
    @SerializedName("user_icon")
    var userIcon: String? = "",
    @SerializedName("user_nickname")
    var userNickname: String? = ""
)
