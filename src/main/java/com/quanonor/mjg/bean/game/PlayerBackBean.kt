package com.quanonor.mjg.bean.game

//手游返利-活动返利
data class PlayerBackBean(
    var name: String = "",
    var explain: String = "",
    var isIntegral: Boolean = false
)
