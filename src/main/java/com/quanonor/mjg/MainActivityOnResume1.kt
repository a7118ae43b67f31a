package com.quanonor.mjg

import com.blankj.utilcode.util.PermissionUtils
import com.tencent.mmkv.MMKV

/**
 * The rationale step clears the three saved-login keys, then continues the request.
 */
object MainActivityOnResume1 : PermissionUtils.OnRationaleListener {
    override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest?) {
        MMKV.defaultMMKV().run {
            removeValuesForKeys(
                arrayOf(
                    "user_time_save", "user_account_save", "user_pwd_save"
                )
            )
        }
        shouldRequest?.again(true)
    }
}
