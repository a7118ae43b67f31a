/*
 * Holds one trial entry as flat, mutable text fields. It has no behaviour beyond the equality,
 * copy and toString a data class generates. TrialListBean keeps a list of these.
 */
package com.quanonor.mjg.bean.trial

/**
 * Every property is a nullable String defaulting to "", even those named like sizes, times or
 * counts, so callers must parse numbers themselves and still handle null.
 */
data class TrialInfo(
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
    var is_reward: String? = "",
    var is_trial: String? = "",
    var pic1: String? = "",
    var pic2: String? = "",
    var pic3: String? = "",
    var server_desc: String? = "",
    var servernames: String? = "",
    var show_begintime: String? = "",
    var show_endtime: String? = "",
    var sort_index: String? = "",
    var sort_list: String? = "",
    var status_v: String? = "",
    var task_level: String? = "",
    var tid: String? = "",
    var title: String? = "",
    var user_count: String? = ""
)
