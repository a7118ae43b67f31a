package com.quanonor.mjg.bean.book

/**
 * Every field, including counts and flags, is a nullable String defaulting to empty.
 */
data class BookGameInfo(

    var gamename: String? = "",//游戏名
    var gameid: String? = "",//id
    var gameicon: String? = "",//icon
    var genre: String? = "",//genre
    var genre2: String? = "",
    var game_online_time: String? = "",//游戏时间
    var genre_name: String? = "",//类型名称
    var is_reservation: String? = "",//是否可以预约
    var reservation_count: String? = ""//预约人数

)
