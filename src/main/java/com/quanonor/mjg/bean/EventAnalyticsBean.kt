/*
 * Holds three integer counters, each of which starts at zero.
 */
package com.quanonor.mjg.bean

data class EventAnalyticsBean(
    var c_btn_a: Int = 0,
    var c_btn_b: Int = 0,
    var c_btn_c: Int = 0
)
