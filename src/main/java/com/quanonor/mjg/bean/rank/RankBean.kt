package com.quanonor.mjg.bean.rank

import com.google.gson.annotations.SerializedName

/**
 *    @desc   : 排行榜信息
 */
data class RankBean(
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("comment_count")
    var commentCount: String? = "",
    @SerializedName("hd_changgui_biaoti")
    var hdChangguiBiaoti: String? = "",
    ///是否IOS纳入丢失游戏列表
    @SerializedName("is_ios_lost")
    var isIosLost: String? = "",
    ///是否不同步到b点和独代游戏
    @SerializedName("is_notbtgame")
    var isNotbtgame: String? = "",
    @SerializedName("genre2")
    var genre2: String? = "",
    ///折扣、显示文字
    @SerializedName("discount")
    var discount: String? = "",
    ///游戏类型
    @SerializedName("game_type")
    var gameType: String? = "",
    ///游戏安卓下载错误时间段提示
    @SerializedName("game_download_error")
    var gameDownloadError: String? = "",
    ///B点赠送、默认按钮文字
    @SerializedName("bt_3gengduo")
    var btGengduo: String? = "",
    ///游戏上线时间
    @SerializedName("online_time")
    var onlineTime: String? = "",
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("payrate")
    var payrate: String? = "",
    @SerializedName("hd_xianshi_jieshuriqi")
    var hdXianshiJieshuriqi: String? = "",
    @SerializedName("genre")
    var genre: String? = "",
    @SerializedName("game_intro")
    var gameIntro: String? = "",
    @SerializedName("hd_xianshi_kaishiriqi")
    var hdXianshiKaishiriqi: String? = "",
    @SerializedName("apkjiasudir")
    var apkjiasudir: String? = "",
    ///游戏类型
    @SerializedName("genre_name")
    var genreName: String? = "",
    @SerializedName("is_index")
    var isIndex: String? = "",
    ///游戏名
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("game_online_time")
    var gameOnlineTime: String? = "",
    @SerializedName("packagename")
    var packagename: String? = "",
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("iossize")
    var iossize: String? = "",
    @SerializedName("iossversion")
    var iossversion: String? = "",
    @SerializedName("hd_xianshi_biaoti")
    var hdXianshiBiaoti: String? = "",
    @SerializedName("bt_1vipshuzi")
    var btVipshuzi: String? = "",
    ///标签
    @SerializedName("biaoqianarr")
    var biaoqianarr: List<BiaoQianArrayBean>?,
    @SerializedName("has_coupon")
    var hasCoupon: String? = "",
    @SerializedName("plat_id")
    var platId: String? = "",
    @SerializedName("shouchong_amount")
    var shouchongAmount: String? = "",
    @SerializedName("bt_2songyuanbaoshuzi")
    var btSongyuanbaoshuzi: String? = "",
    @SerializedName("fl_zuigaobili")
    var flZuigaobili: String? = "",
    ///游戏ICON
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("hide_discount_label")
    var hideDiscountLabel: String? = "",
    @SerializedName("bt_2songyuanbaodanwei")
    var btSongyuanbaodanwei: String? = "",
)
