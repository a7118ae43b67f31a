/*
 * Holds one user's account record as Gson reads it from JSON, with each property bound to its JSON
 * key by @SerializedName and all properties mutable and nullable.
 */
package com.quanonor.mjg.bean.user

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use: a key absent from the JSON keeps "" or 0, while an explicit JSON null stores null.
 * Data-class equals, hashCode and copy cover every property, including token and paypassword.
 */
data class UserInfo(
        @SerializedName("uid") var uid: String? = "",
        @SerializedName("username") var username: String? = "",
        @SerializedName("chongzhi") var chongzhi: String? = "",
        @SerializedName("pingtaibi") var pingtaibi: String? = "",
        @SerializedName("gold") var gold: String? = "",
        @SerializedName("tgid") var tgid: String? = "",
        @SerializedName("mob") var mob: String? = "",
        @SerializedName("regtime") var regtime: String? = "",
        @SerializedName("email") var email: String? = "",
        @SerializedName("token") var token: String? = "",
        @SerializedName("auth") var auth: String? = "",
        @SerializedName("nickname") var nickname: String? = "",
        @SerializedName("user_icon") var userIcon: String? = "",
        @SerializedName("sfzname") var sfzname: String? = "",
        @SerializedName("sfzid") var sfzid: String? = "",
        @SerializedName("has_pay_pwd") var hasPayPwd: Int? = 0,
        @SerializedName("comment_got_total") var commentGotTotal: Int? = 0,
        @SerializedName("share_got_total") var shareGotTotal: String? = "",
        @SerializedName("is_special") var isSpecial: Int? = 0,
        @SerializedName("intergral_total") var intergralTotal: Int? = 0,
        @SerializedName("paypassword") var paypassword: String? = ""
)
