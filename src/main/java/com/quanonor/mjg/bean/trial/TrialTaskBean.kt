/*
 * Data holder with one nullable ttid that defaults to an empty string.
 */
package com.quanonor.mjg.bean.trial

data class TrialTaskBean(
    var ttid: String? = "",//任务id
)
