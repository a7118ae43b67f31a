/*
 * Holds one player's nickname, which is nullable but empty by default.
 */
package com.quanonor.mjg.bean.trial

data class RewardPlayerInfo(
    var nickname: String? = ""
)
