/*
 * Gson fills one entry of a coin log list from JSON; every field is nullable and defaults to an
 * empty string or zero.
 */
package com.quanonor.mjg.bean.score

import com.google.gson.annotations.SerializedName

/**
 * The type property is read from the JSON key "mGameType", so renaming the property leaves the
 * mapping unchanged.
 */
data class CoinInfoBean(
    @SerializedName("content")
    var content:String?="",
    @SerializedName("logtime")
    var logtime:Long?=0,
    @SerializedName("remark")
    var remark:String?="",
    @SerializedName("total")
    var total:String?="",
    @SerializedName("typename")
    var typename:String?="",
    @SerializedName("mGameType")
    var type:String?="",
    @SerializedName("client_type")
    var client_type:String?="",
    @SerializedName("jiapingtaibi")
    var jiapingtaibi:String?="",
    @SerializedName("plat_id")
    var plat_id:String?="",
    @SerializedName("togamestatus")
    var togamestatus:String?=""
)
