/*
 * Wraps one TrialDetailBean as info, which starts null, so readers must null-check it.
 */
package com.quanonor.mjg.bean.trial

data class TrialInfoBean (
    var info: TrialDetailBean? = null
)
