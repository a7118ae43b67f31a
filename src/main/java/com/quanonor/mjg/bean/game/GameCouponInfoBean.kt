/*
 * Holds a game coupon's eight string fields, such as expiry and is_get, all nullable and
 * defaulting to empty.
 */
package com.quanonor.mjg.bean.game

data class GameCouponInfoBean(
        var pft     : String?   = "",
        var coupon_des : String?   = "",
        var coupon_des2 : String?   = "",
        var expiry  : String?   = "",
        var cdt     : String?   = "",
        var cdt_desc: String?   = "",
        var is_get   : String?   = "",
        var id_v     : String?   = ""
)
