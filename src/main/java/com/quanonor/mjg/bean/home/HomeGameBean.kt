/*
 * Holds one game entry parsed from JSON by Gson, with each JSON key bound to a property through
 * @SerializedName. Nearly every value, numeric-looking ones included, is kept as a nullable
 * String, so reading code has to parse and null-check values itself. The only nested structure is
 * the biaoqianarr list of Biaoqianarr objects.
 */
package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can then build the object with these defaults in place, and a key that is absent from the JSON
 * keeps its default. A key sent as explicit null still overwrites the default with null, which is
 * why the properties are nullable. discount, hasCoupon, indexTutui and isTypeCollection start as
 * "0" instead of "". tj_position, tj_position_id and isReco have no annotation, so Gson matches
 * them by their own field names; tj_position and tj_position_id default to 0 and isReco to false.
 */
data class HomeGameBean(
    @SerializedName("apkjiasudir")
    var apkjiasudir: String? = "",
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("biaoqian_suiji")
    var biaoqianSuiji: String? = "",
    @SerializedName("biaoqianarr")
    var biaoqianarr: List<Biaoqianarr>? = arrayListOf(),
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
    var hasCoupon: String? = "0",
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
    @SerializedName("imgurl")
    var imgurl: String? = "",
    @SerializedName("index_tutui")
    var indexTutui: String? = "0",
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
    var shouchongAmount: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("title2")
    var title2: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("pic")
    var pic: String? = "",
    @SerializedName("labels")
    var labels: String? = "",
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("position")
    var position: String? = "",
    @SerializedName("label")
    var label: String? = "",
    @SerializedName("shoufabiaoqian")
    var shoufabiaoqian: String? = "",
    @SerializedName("isTypeCollection")
    var isTypeCollection: String? = "0",
    @SerializedName("game_download")
    var gameDownload: String? = "",
    @SerializedName("packagename")
    var packagename: String? = "",
    var tj_position: Int = 0,
    var tj_position_id: Int = 0,
    var isReco: Boolean? = false
)
