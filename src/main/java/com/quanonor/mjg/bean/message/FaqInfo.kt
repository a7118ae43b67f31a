/*
 * Holds one entry's fields, read from JSON keys matching the property names, since none carry
 * SerializedName.
 */
package com.quanonor.mjg.bean.message

/**
 * Only fabutime is numeric, a Long defaulting to 0; every other field, id included, stays a String
 * defaulting to empty.
 */
data class FaqInfo (
    var id_v: String? = "",
    var begintime: String? = "",
    var content: String? = "",
    var endtime: String? = "",
    var fabutime: Long? = 0,
    var gameid: String? = "",
    var gameids: String? = "",
    var hits: String? = "",
    var id: String? = "",
    var iszhiding: String? = "",
    var laiyuan: String? = "",
    var pic: String? = "",
    var redirect: String? = "",
    var title: String? = "",
    var title2: String? = "",
    var titlecolor: String? = "",
    var typeid: String? = "",
    var xiaobian: String? = "",
    var zhidingtimebegin: String? = "",
    var zhidingtimeend: String? = ""
)
