/*
 * Gson-mapped action data with a username, token, action name and a nested Params of gameid and
 * game_type. Every constructor parameter has a default, so the class also gets a no-argument
 * constructor and starts with empty strings and an empty Params.
 */
package com.quanonor.mjg.model

import com.google.gson.annotations.SerializedName

/**
 * 游戏 SDK 打开盒子时带来的动作（Intent 的 "json"）
 */
data class SDKAction(
    @SerializedName("username")
    var username: String = "",
    @SerializedName("token")
    var token: String = "",
    @SerializedName("action")
    var action: String = "", // action_sdk_jump_game_detail 等
    @SerializedName("params")
    var params: Params = Params()
) {
    data class Params(
        @SerializedName("gameid")
        var gameid: String? = "",
        @SerializedName("game_type")
        var game_type: String? = ""
    )
}
