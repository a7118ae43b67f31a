package com.quanonor.mjg.bean.comment

/**
 * gameid	 String 	 游戏ID
game_type	 String 	 游戏类型
gamename	 String 	 游戏名
gameicon  String 	 游戏头像
 */
data class PlayedGameBean(

    var gameid: String? = "8863",
    var game_type: String? = "3",
    var gamename: String? = "游戏名",
    var gameicon: String? = "http://p1.cdn.example/2018/09/14/5b9b4e2f19712.png"
)
