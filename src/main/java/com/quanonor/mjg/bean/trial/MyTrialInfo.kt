/*
 * Holds one flat record of text fields with no logic of its own. Callers read and set the
 * properties directly, and every value stays a String until a caller converts it.
 */
package com.quanonor.mjg.bean.trial

/**
 * Every parameter has a default, so the class can be built with no arguments, and each field then
 * starts as an empty string, not null. A field can still be set to null later because each is a
 * nullable var. The generated equals, hashCode, toString and copy cover every property.
 */
data class MyTrialInfo(
    var addtime: String? = "",
    var aid: String? = "",
    var apksize: String? = "",
    var apply_time: String? = "",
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
    var pic_ids: String? = "",
    var reward_time: String? = "",
    var role_id: String? = "",
    var server_desc: String? = "",
    var servername: String? = "",
    var servernames: String? = "",
    var show_begintime: String? = "",
    var show_endtime: String? = "",
    var sort_index: String? = "",
    var sort_list: String? = "",
    var status_v: String? = "",
    var task_level: String? = "",
    var tid: String? = "",
    var title: String? = "",
    var ttid: String? = "",
    var uid: String? = "",
    var user_count: String? = ""
)
