/*
 * Gson-mapped coupon entry in which every field is a mutable nullable String, with snake_case JSON
 * keys mapped onto camelCase properties.
 */
package com.quanonor.mjg.bean.mygame

import com.google.gson.annotations.SerializedName

data class CouponListBean(
    @SerializedName("cdt")
    var cdt: String? = "0",
    @SerializedName("cdt_desc")
    var cdtDesc: String? = "",
    @SerializedName("coupon_des")
    var couponDes: String? = "",
    @SerializedName("coupon_name")
    var couponName: String? = "",
    @SerializedName("coupon_type")
    var couponType: String? = "0",
    @SerializedName("expiry")
    var expiry: String? = "",
    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("gamename")
    var gamename: String? = "",
    @SerializedName("id_v")
    var idV: String? = "",
    @SerializedName("pft")
    var pft: String? = "0",
)
