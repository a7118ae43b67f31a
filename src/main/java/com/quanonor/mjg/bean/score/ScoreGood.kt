/*
 * Holds one redeemable goods entry that Gson fills from JSON. Numeric-looking values such as
 * amount, intergral and the counts stay strings, so callers must parse them and cope with null or
 * non-numeric text.
 */
package com.quanonor.mjg.bean.score

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable var with a default, so an explicit JSON null still leaves that field
 * null.
 */
data class ScoreGood(
    @SerializedName("amount")
    var amount: String? = "0",
    @SerializedName("coupon_id")
    var couponId: String? = "",
    @SerializedName("coupon_name")
    var couponName: String? = "",
    @SerializedName("expiry")
    var expiry: String? = "",

    @SerializedName("game_type")
    var gameType: String? = "",
    @SerializedName("gameid")
    var gameid: String? = "",
    @SerializedName("get_count")
    var getCount: String? = "",
    @SerializedName("goods_pic")
    var goodsPic: String? = "",
    @SerializedName("goods_type")
    var goodsType: String? = "0",
    @SerializedName("intergral")
    var intergral: String? = "0",
    @SerializedName("range")
    var range: String? = "",
    @SerializedName("total_count")
    var totalCount: String? = "",
    @SerializedName("use_cdt")
    var useCdt: String? = "",
    @SerializedName("user_limit_count")
    var userLimitCount: String? = "0",
)
