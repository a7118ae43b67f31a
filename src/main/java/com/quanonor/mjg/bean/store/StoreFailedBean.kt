/*
 * Maps the JSON key fail_pay_max to a nullable string, empty by default.
 */
package com.quanonor.mjg.bean.store

import com.google.gson.annotations.SerializedName

data class StoreFailedBean(
    @SerializedName("fail_pay_max")
    var failPayMax:String? = ""
)
