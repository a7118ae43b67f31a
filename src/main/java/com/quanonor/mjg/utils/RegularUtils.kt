/*
 * Tests strings against two patterns, each of which must match the whole string.
 */
package com.quanonor.mjg.utils

/**
 * 正则校验
 */
object RegularUtils {

    private val EMAIL = Regex("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")

    /**
     * 用户名：字母、数字、下划线，6-18 位
     */
    private val USER_NAME = Regex("^\\w{6,18}$")

    fun isEmail(input: String): Boolean = EMAIL.matches(input)

    fun isUserName(input: String): Boolean = USER_NAME.matches(input)
}
