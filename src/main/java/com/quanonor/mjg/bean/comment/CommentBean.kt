package com.quanonor.mjg.bean.comment

import com.google.gson.annotations.SerializedName

/**
 * 评论列表数据
 */
data class CommentBean(
    //评论id
    var cid: String? = "",
    //评论类容
    var content: String? = "",
    //楼号
    var floor: String? = "",
    //游戏id
    var gameid: String? = "",
    //点赞数
    @SerializedName("like_count")
    var likeCount: String? = "",
    //点赞用户头像列表
    @SerializedName("like_user_icon_list")
    var likeUserIconList: List<Any>? = emptyList(),
    //是否点赞
    @SerializedName("me_like")
    var meLike: Int? = 0,
    //图片列表
    @SerializedName("pic_list")
    var picList: List<Any>? = emptyList(),
    //发帖时间
    @SerializedName("release_time")
    var releaseTime: String? = "",
    //回复数
    @SerializedName("reply_count")
    var replyCount: String? = "",
    //回复列表
    @SerializedName("reply_list")
    var replyList: Any? = Any(),
    //打赏得到的金币
    @SerializedName("reward_gold_amount")
    var rewardGoldAmount: String? = "",
    //打赏得到的积分
    @SerializedName("reward_intergral_amount")
    var rewardIntergralAmount: String? = "",
    //用户id
    var uid: String? = "",
    //用户头像
    @SerializedName("user_icon")
    var userIcon: String? = "",
    //用户昵称
    @SerializedName("user_nickname")
    var userNickname: String? = ""
)
