/*
 * Generic response envelope holding state, message and payload, where isOk is true only when state
 * is exactly "ok".
 */
package com.quanonor.mjg.bean

import com.google.gson.annotations.SerializedName

data class BaseBean<T>(
    @SerializedName("state")
    var state: String? = "",
    @SerializedName("msg")
    var msg: String? = "",
    @SerializedName("data")
    var data: T? = null
) {
    fun isOk(): Boolean {
        return "ok" == state
    }
}
