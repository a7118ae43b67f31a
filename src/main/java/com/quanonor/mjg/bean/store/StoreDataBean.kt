/*
 * Holds store settings that Gson maps from JSON: integer lists keyed by currency code, show flags
 * stored as Int, a pay sort list, a rate bean and coupon text, each bound to its JSON key by
 * @SerializedName.
 */
package com.quanonor.mjg.bean.store

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses; keys missing
 * from the JSON keep these defaults, while an explicit JSON null overwrites them, so every
 * property is nullable. default_amount_index starts at 1, not 0.
 */
data class StoreDataBean(
    @SerializedName("pay_recommend_arr")
    var payRecommendArr: MutableList<PayRecommendArr>? = mutableListOf(),
    @SerializedName("cny")
    var cny: MutableList<Int>? = mutableListOf(),
    @SerializedName("default_amount_index")
    var default_amount_index:Int? = 1,

    @SerializedName("coupon_intro")
    var couponIntro:String? = "",
    @SerializedName("credit")
    var credit: MutableList<Int>? = mutableListOf(),
    @SerializedName("hkd")
    var hkd: MutableList<Int>? = mutableListOf(),
    @SerializedName("idr")
    var idr: MutableList<Int>? = mutableListOf(),
    @SerializedName("mol_show")
    var molShow:Int? = 0,
    @SerializedName("myr")
    var myr: MutableList<Int>? = mutableListOf(),
    @SerializedName("p99pay_show")
    var p99payShow: Int? = 0,
    @SerializedName("pay_sort")
    var paySort: MutableList<Int>? = mutableListOf(),
    @SerializedName("paypal_show")
    var paypalShow: Int? = 0,
    @SerializedName("rate_arr")
    var rateArr:RateBean? = RateBean(),
    @SerializedName("sgd")
    var sgd: MutableList<Int>? = mutableListOf(),
    @SerializedName("thb")
    var thb: MutableList<Int>? = mutableListOf(),
    @SerializedName("twd")
    var twd: MutableList<Int>? = mutableListOf(),
    @SerializedName("usd")
    var usd: MutableList<Int>? = mutableListOf(),
    @SerializedName("vnd")
    var vnd: MutableList<Int>? = mutableListOf()
)
