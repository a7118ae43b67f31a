/*
 * Holds one game record, keeping every value, including sizes, times and ids, as a nullable String
 * that defaults to empty, so callers parse numbers themselves.
 */
package com.quanonor.mjg.bean.home

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and any field
 * left unset stays an empty string rather than null.
 */
data class TrialGameBean(
    var apksize: String? = "",
    var begintime: String? = "",
    var coupon_ids: String? = "",
    var endtime: String? = "",
    var game_type: String? = "",
    var gameicon: String? = "",
    var gameid: String? = "",
    var gamename: String? = "",
    var genre: String? = "",
    var genre2: String? = "",
    var genre_name: String? = "",
    var intro: String? = "",
    var iossize: String? = "",
    var pic1: String? = "",
    var pic2: String? = "",
    var pic3: String? = "",
    var server_des: String? = "",
    var servernames: String? = "",
    var show_begintime: String? = "",
    var show_endtime: String? = "",
    var sort_index: String? = "",
    var sort_list: String? = "",
    var task_level: String? = "",
    var tid: String? = "",
    var titl: String? = "",
    var status_v: String? = "",
    var user_count: String? = ""

)
