package com.quanonor.mjg.bean.user

import com.google.gson.annotations.SerializedName

//登录
data class LoginBean(
    @SerializedName("uid")
    var uid: String? = "",
    @SerializedName("username")
    var username: String? = "",
    @SerializedName("token")
    var token: String? = "",
    @SerializedName("gold")//金币
    var gold: String? = "",
    @SerializedName("pingtaibi")//平台币
    var pingtaibi: String? = "",
    @SerializedName("tgid")
    var tgid: String? = "",
    @SerializedName("mob")
    var mob: String? = "",
    @SerializedName("is_special")
    var isSpecial: Int?=0,
    @SerializedName("auth")
    var auth: String? = "",
    @SerializedName("is_chongzhi")
    var isChongzhi: Int? = 0,//判断是否充值
    @SerializedName("email")
    var email: String? = "",

    )
