/*
 * Describes one game with six non-null string fields that default to empty.
 */
package com.quanonor.mjg.bean.game

data class BaseGameBean(
var gameName: String = "",
var gameIcon: String = "",
var gameId: String = "",
var gameType: String = "",
var gamePackageName: String = "",
var gameDownloadUrl: String = ""
)
