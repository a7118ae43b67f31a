/*
 * Holds one game's detail record as parsed from JSON by Gson, with each property bound to its JSON
 * key through @SerializedName, so renaming a Kotlin property is safe but changing an annotation
 * string breaks the mapping. Every primary-constructor parameter has a default, so Kotlin emits a
 * no-argument constructor that Gson can call. A key missing from the JSON therefore keeps its
 * default, while a key sent as JSON null overwrites it with null. That is why every type is
 * nullable, and readers must still null-check. Nested lists hold the Biaoqianarr, Cardlist,
 * GDActivityBean, LikeGame and GDServerBean types, and Gson fills them element by element.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Most flag-like values are Strings, so callers compare text rather than booleans. hasCoupon,
 * isTypeCollection and isReservation default to "0" when their key is absent, and the other
 * strings default to "". isIosLost is an Int, so Gson accepts a JSON number, or a numeric string,
 * there. The two Any-typed properties take whatever shape the JSON gives. For example, a JSON
 * array becomes a list, an object becomes a map, and a number becomes a Double. Because this is a
 * data class with var properties, equals and hashCode cover every field. Mutating an instance
 * after placing it in a hash-based collection changes its hash.
 */
data class GameInfoBean(

    @SerializedName("apkdir")
    var apkdir: String? = "",
    @SerializedName("apkjiasudir")
    var apkjiasudir: String? = "",
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("biaoqian_suiji")
    var biaoqianSuiji: String? = "",
    @SerializedName("biaoqianarr")
    var biaoqianarr: List<Biaoqianarr>? = listOf(),
    @SerializedName("bt_1vipshuzi")
    var bt1vipshuzi: String? = "",
    @SerializedName("bt_2songyuanbaodanwei")
    var bt2songyuanbaodanwei: String? = "",
    @SerializedName("bt_2songyuanbaoshuzi")
    var bt2songyuanbaoshuzi: String? = "",
    @SerializedName("bt_3gengduo")
    var bt3gengduo: String? = "",
    @SerializedName("bt_tequan")
    var btTequan: String? = "",
    @SerializedName("cardlist")
    var cardlist: List<Cardlist>? = listOf(),
    @SerializedName("comment_count")
    var commentCount: String? = "",
    //活动
    @SerializedName("dujiahuodong")
    var dujiahuodong: List<GDActivityBean>? = listOf(),
    @SerializedName("fl_fanlishuju")
    var flFanlishuju: String? = "",
    @SerializedName("fl_fanlishuoming")
    var flFanlishuoming: String? = "",
    @SerializedName("fl_shangxianfuli")
    var flShangxianfuli: String? = "",
    @SerializedName("fl_shenqingtianshu")
    var flShenqingtianshu: String? = "",
    @SerializedName("fl_xianshi_fanlishuju")
    var flXianshiFanlishuju: String? = "",
    @SerializedName("fl_xianshi_fanlishuoming")
    var flXianshiFanlishuoming: String? = "",
    @SerializedName("fl_xianshi_jieshuriqi")
    var flXianshiJieshuriqi: String? = "",
    @SerializedName("fl_xianshi_kaishiriqi")
    var flXianshiKaishiriqi: String? = "",
    @SerializedName("fl_youxifuli")
    var flYouxifuli: String? = "",
    @SerializedName("fl_zuigaobili")
    var flZuigaobili: String? = "",
    //游戏下载地址
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("game_download_error")
    var gameDownloadError: String? = "",
    @SerializedName("game_intro")
    var gameIntro: String? = "",
    @SerializedName("game_shoot_list")
    var gameShootList: List<String>? = listOf(),
    //游戏类型
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gamecoin")
    var gamecoin: String? = "",
    @SerializedName("gamedes")
    var gamedes: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("gameshoot1")
    var gameshoot1: String? = "",
    @SerializedName("gameshoot2")
    var gameshoot2: String? = "",
    @SerializedName("gameshoot3")
    var gameshoot3: String? = "",
    @SerializedName("gameshoot4")
    var gameshoot4: String? = "",
    @SerializedName("gameshoot5")
    var gameshoot5: String? = "",
    @SerializedName("genre_name")
    var genreName: String? = "",
    @SerializedName("gonglv_list")
    var gonglvList: Any? = Any(),
    @SerializedName("hd_changgui_biaoti")
    var hdChangguiBiaoti: String? = "",
    @SerializedName("hd_changgui_neirong")
    var hdChangguiNeirong: String? = "",
    @SerializedName("hd_tishi")
    var hdTishi: Any? = Any(),
    @SerializedName("hd_xianshi_biaoti")
    var hdXianshiBiaoti: String? = "",
    @SerializedName("hd_xianshi_jieshuriqi")
    var hdXianshiJieshuriqi: String? = "",
    @SerializedName("hd_xianshi_kaishiriqi")
    var hdXianshiKaishiriqi: String? = "",
    @SerializedName("hd_xianshi_neirong")
    var hdXianshiNeirong: String? = "",
    @SerializedName("hide_discount_label")
    var hideDiscountLabel: String? = "",

    // 折扣信息
    @SerializedName("discount")
    var discount: String? = "",

    @SerializedName("iossize")
    var iossize: String? = "",
    @SerializedName("is_btgame01")
    var isBtgame01: String? = "",
    @SerializedName("is_index")
    var isIndex: String? = "",
    @SerializedName("is_ios_lost")
    var isIosLost: Int? = 0,
    @SerializedName("is_notbtgame")
    var isNotbtgame: String? = "",
    @SerializedName("like_game_list")
    var likeGameList: List<LikeGame>? = listOf(),
    @SerializedName("online_time")
    var onlineTime: String? = "",
    @SerializedName("packagename")
    var packagename: String? = "",
    @SerializedName("payrate")
    var payrate: String? = "",
    @SerializedName("plat_gameid")
    var platGameid: String? = "",
    @SerializedName("plat_id")
    var platId: String? = "",
    @SerializedName("screenshot1")
    var screenshot1: String? = "",
    @SerializedName("screenshot2")
    var screenshot2: String? = "",
    @SerializedName("screenshot3")
    var screenshot3: String? = "",
    @SerializedName("screenshot4")
    var screenshot4: String? = "",
    @SerializedName("screenshot5")
    var screenshot5: String? = "",
    //服务器列表
    @SerializedName("serverlist")
    var serverlist: List<GDServerBean>? = listOf(),
    @SerializedName("shouchong_amount")
    var shouchongAmount: String? = "",
    @SerializedName("shouchong_expiry")
    var shouchongExpiry: String? = "",
    @SerializedName("top_biaoqianarr")
    var topBiaoqianarr: List<Biaoqianarr>? = listOf(),
    @SerializedName("zhuanshuchongzhifanli")
    var zhuanshuchongzhifanli: String? = "",
    @SerializedName("zhuanshuyouxifuli")
    var zhuanshuyouxifuli: String? = "",

    //是否已收藏
    @SerializedName("is_favorite")
    var isFavorite: String? = "",

    //客户端类型
    @SerializedName("client_type")
    var clientType: String? = "",

    //有无优惠券
    @SerializedName("has_coupon")
    var hasCoupon: String? = "0",

    //优惠券标题与说明
    @SerializedName("coupon_title")
    var coupon_title: String? = "",
    @SerializedName("coupon_intro")
    var coupon_intro: String? = "",

    //首发标签
    @SerializedName("shoufabiaoqian")
    var shoufabiaoqian: String? = "",

    @SerializedName("isTypeCollection")
    var isTypeCollection: String? = "0",
    //是否已预约
    @SerializedName("is_reservation")
    var isReservation: String? = "0",
    @SerializedName("vip_intro0")
    var vip_intro0: String? = "",
    @SerializedName("coupon_arr") var coupons: List<String>? = ArrayList(),
)
