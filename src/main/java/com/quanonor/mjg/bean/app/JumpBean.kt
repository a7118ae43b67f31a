package com.quanonor.mjg.bean.app

/**
 * 跳转信息：首页公告等点击后经 "rx_bus_jump" 交给 MainActivity.onJump 处理。
 * url carries the target of the jump: a game id, a collection id or a web address.
 */
data class JumpBean(
    var jump_type: String? = "",
    var url: String? = ""
)
