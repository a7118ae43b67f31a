/*
 * Holds one friend entry that Gson reads from JSON, matching each annotated property to the
 * snake_case key named in its SerializedName.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

/**
 * needWake has no annotation, so Gson matches it by its own name, and every parameter has a
 * default.
 */
data class FriendBean(
    @SerializedName("uid")
    var uid: String? = "",
    @SerializedName("username")
    var username: String? = "",
    @SerializedName("lastlogintime")
    var lastlogintime: Long? = 0,
    @SerializedName("nickname")
    var nickname: String? = "",
    @SerializedName("pic_path")
    var pic_path: String? = "",
    var needWake: Boolean = false
    )
