package com.quanonor.mjg.bean.store

import com.google.gson.annotations.SerializedName

/**
 * Description 汇率资源
 */
data class RateBean(
    @SerializedName("CNY_HKD")
    var cNYHKD: Float? = 0f,
    @SerializedName("CNY_IDR")
    var cNYIDR: Float? = 0f,
    @SerializedName("CNY_MYR")
    var cNYMYR: Float? = 0f,
    @SerializedName("CNY_SGD")
    var cNYSGD: Float? = 0f,
    @SerializedName("CNY_THB")
    var cNYTHB: Float? = 0f,
    @SerializedName("CNY_TWD")
    var cNYTWD: Float? = 0f,
    @SerializedName("CNY_USD")
    var cNYUSD: Float? = 0f,
    @SerializedName("CNY_VND")
    var cNYVND: Float? = 0f,
    @SerializedName("HKD_CNY")
    var hKDCNY: Float? = 0f,
    @SerializedName("IDR_CNY")
    var iDRCNY: Float? = 0f,
    @SerializedName("MYR_CNY")
    var mYRCNY: Float? = 0f,
    @SerializedName("SGD_CNY")
    var sGDCNY: Float? = 0f,
    @SerializedName("THB_CNY")
    var tHBCNY: Float? = 0f,
    @SerializedName("TWD_CNY")
    var tWDCNY: Float? = 0f,
    @SerializedName("USD_CNY")
    var uSDCNY: Float? = 0f,
    @SerializedName("VND_CNY")
    var vNDCNY: Float? = 0f
)
