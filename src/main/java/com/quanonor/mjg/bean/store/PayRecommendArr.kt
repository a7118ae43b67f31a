package com.quanonor.mjg.bean.store

import com.google.gson.annotations.SerializedName

/**
 * 支付方式
 */
data class PayRecommendArr(

    @SerializedName("currency_code")
    var currencyCode: String? = "0",
    @SerializedName("paytype")
    var paytype: Int? = 0,
    @SerializedName("is_success_pay")
    var isSuccessPay: Int? = 0,
    @SerializedName("paytype_code_id")
    var paytypeCodeId: Int? = 0
)
