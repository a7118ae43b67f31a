/*
 * Holds one game's coupon entry as four nullable string fields.
 */
package com.quanonor.mjg.bean.game

data class CouponBean(
        var coupon_desc : String? = "",
        var gameid : String? = "",
        var gamename : String? = "",
        var pft : String? = ""
)
