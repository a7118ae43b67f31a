/*
 * Holds one record parsed from JSON by Gson, with each annotation binding a property to its JSON
 * key; values such as gold stay strings, and coupon_arr holds nested CouponBean objects.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor: keys missing from the
 * JSON keep their empty defaults, but an explicit JSON null still sets null.
 */
data class VipMtBean (
    @SerializedName("add_time")
    var addTime :String? ="",
    @SerializedName("begintime")
    var begintime :String? ="",
    @SerializedName("content")
    var content :String? ="",
    @SerializedName("coupon_explain")
    var couponExplain :String? ="",
    @SerializedName("coupon_names")
    var couponNames: List<String>? = ArrayList(),
    @SerializedName("endtime")
    var endtime :String? ="",
    @SerializedName("gold")
    var gold :String? ="",
    @SerializedName("gold_explain")
    var goldExplain :String? ="",
    @SerializedName("intergral")
    var intergral :String? ="",
    @SerializedName("intergral_explain")
    var intergralExplain :String? ="",
    @SerializedName("is_show_tip")
    var isShowTip :String? ="",
    @SerializedName("mt_record_id")
    var mtId :String? ="",
    @SerializedName("tip_explain")
    var tipExplain :String? ="",
    @SerializedName("title")
    var title :String? ="",
    @SerializedName("usable")
    var usable :String? ="",
    @SerializedName("coupon_arr")
    var coupon_arr: List<CouponBean>? = ArrayList()



  )
