/*
 * Holds one game record decoded from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName so the Kotlin names can differ from the names in the JSON. It has no
 * logic of its own, and since every property is a var, callers read and change fields directly.
 */
package com.quanonor.mjg.bean.mygame

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which Gson uses. A key missing from the JSON therefore keeps its default: "" for
 * most strings, "0" for discount, 0 for hasCoupon and an empty list for biaoqianarr. A key sent as
 * JSON null still sets the property to null, so readers must handle null. Values that look
 * numeric, such as apksize or payrate, stay strings and need parsing before any arithmetic.
 */
data class UserGameInfoBean(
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
    @SerializedName("comment_count")
    var commentCount: String? = "",
    @SerializedName("discount")
    var discount: String? = "0",
    @SerializedName("fl_zuigaobili")
    var flZuigaobili: String? = "",
    @SerializedName("game_intro")
    var gameIntro: String? = "",
    @SerializedName("game_online_time")
    var gameOnlineTime: String? = "",
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameicon")
    var gameicon: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("genre")
    var genre: String? = "",
    @SerializedName("genre2")
    var genre2: String? = "",
    @SerializedName("genre_name")
    var genreName: String? = "",
    @SerializedName("has_coupon")
    var hasCoupon: Int? = 0,
    @SerializedName("has_mj_p")
    var hasMjP: String? = "",
    @SerializedName("hd_changgui_biaoti")
    var hdChangguiBiaoti: String? = "",
    @SerializedName("hd_xianshi_biaoti")
    var hdXianshiBiaoti: String? = "",
    @SerializedName("hd_xianshi_jieshuriqi")
    var hdXianshiJieshuriqi: String? = "",
    @SerializedName("hd_xianshi_kaishiriqi")
    var hdXianshiKaishiriqi: String? = "",
    @SerializedName("hide_discount_label")
    var hideDiscountLabel: String? = "",
    @SerializedName("iossize")
    var iossize: String? = "",
    @SerializedName("is_index")
    var isIndex: String? = "",
    @SerializedName("is_notbtgame")
    var isNotbtgame: String? = "",
    @SerializedName("online_time")
    var onlineTime: String? = "",
    @SerializedName("payrate")
    var payrate: String? = "",
    @SerializedName("plat_id")
    var platId: String? = "",
    @SerializedName("shouchong_amount")
    var shouchongAmount: String? = ""
)
