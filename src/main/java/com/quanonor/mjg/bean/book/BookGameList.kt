/*
 * Wraps a mutable list of BookGameInfo entries, empty by default.
 */
package com.quanonor.mjg.bean.book

data class BookGameList(
    var list: MutableList<BookGameInfo>? = mutableListOf()
)
