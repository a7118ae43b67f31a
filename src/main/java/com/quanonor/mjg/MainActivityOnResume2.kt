/*
 * Permission callback that carries a saved username, password and save time. When permission is
 * granted, it caches the same UserBean through CacheManager under two keys, BTGAME and BTgamehk.
 * It then deletes the three saved-login MMKV keys. On denial it only deletes those keys, so the
 * saved credentials leave MMKV whichever way the request ends.
 */
package com.quanonor.mjg

import com.blankj.utilcode.util.PermissionUtils
import com.quanonor.mjg.cache.CacheManager
import com.tencent.mmkv.MMKV
import com.quavizo.sdk.db.UserBean

class MainActivityOnResume2(
    private val username: String, private val pwd: String,
    private val saveTime: Long
) : PermissionUtils.SimpleCallback {
    override fun onGranted() {
        CacheManager.getInstance()
            .cacheUsers(
                UserBean(
                    username, pwd, saveTime
                ), "BTGAME"
            )
        CacheManager.getInstance()
            .cacheUsers(
                UserBean(
                    username, pwd, saveTime
                ), "BTgamehk"
            )
        MMKV.defaultMMKV().run {
            removeValuesForKeys(
                arrayOf(
                    "user_time_save", "user_account_save", "user_pwd_save"
                )
            )
        }
    }

    override fun onDenied() {
        MMKV.defaultMMKV().run {
            removeValuesForKeys(
                arrayOf(
                    "user_time_save", "user_account_save", "user_pwd_save"
                )
            )
        }
    }
}
