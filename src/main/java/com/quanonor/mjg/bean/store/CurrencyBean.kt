package com.quanonor.mjg.bean.store

/**
 *  货币类型
 */
data class CurrencyBean(
    var id: Int = 0,
    var name: String = "",
)
