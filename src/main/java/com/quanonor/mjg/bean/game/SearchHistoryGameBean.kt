/*
 * Holds only a non-null game name that defaults to empty, with no Gson key mapping.
 */
package com.quanonor.mjg.bean.game

data class SearchHistoryGameBean (
    var gamename: String = ""
)
