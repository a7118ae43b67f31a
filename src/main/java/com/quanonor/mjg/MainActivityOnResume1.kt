package com.quanonor.mjg

import com.blankj.utilcode.util.PermissionUtils
import com.tencent.mmkv.MMKV

/**
 * The rationale step only clears the three saved-login keys. shouldRequest is not called here.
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
    }
}
