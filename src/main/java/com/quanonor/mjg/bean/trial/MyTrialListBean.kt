/*
 * Wraps a nullable MyTrialInfo list that starts empty.
 */
package com.quanonor.mjg.bean.trial

data class MyTrialListBean(
        var list: List<MyTrialInfo>? = ArrayList()
)
