/*
 * Holds shared status bar state; call checkInit before reading bar.
 */
package com.quanonor.mjg.model

import com.github.zackratos.ultimatebar.UltimateBar

object StatusBarModel {

    var currentStatusBar: Int = 0
    lateinit var bar: UltimateBar.Builder
    fun checkInit() = ::bar.isInitialized
}
