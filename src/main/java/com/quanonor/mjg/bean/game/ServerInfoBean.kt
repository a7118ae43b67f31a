/*
 * Describes one game server entry parsed from JSON by Gson. It combines game details (icon, name,
 * genre codes and sizes) with server details (server id, name and start time). Each property reads
 * the key named in its annotation.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Numeric values such as discount, hide_discount_label and is_index stay as Int. They default to
 * zero and other fields default to empty strings. A JSON null still sets a property to null, so
 * callers must handle null.
 */
data class ServerInfoBean(
    @SerializedName("apksize")
    var apksize: String? = "",
    @SerializedName("begintime")
    var begintime: String? = "",
    @SerializedName("discount")
    var discount: Int? = 0,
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
    @SerializedName("hide_discount_label")
    var hideDiscountLabel: Int? = 0,
    @SerializedName("iossize")
    var iossize: String? = "",
    @SerializedName("is_index")
    var isIndex: Int? = 0,
    @SerializedName("payrate")
    var payrate: String? = "",
    @SerializedName("serverid")
    var serverid: String? = "",
    @SerializedName("servername")
    var servername: String? = ""
)
