/*
 * Holds TrialInfo entries and RewardPlayerInfo entries. Both lists start empty but may be set to
 * null.
 */
package com.quanonor.mjg.bean.trial

data class TrialListBean (
    var list: List<TrialInfo>? = arrayListOf(),
    var list_reward: List<RewardPlayerInfo>? = arrayListOf()
)
