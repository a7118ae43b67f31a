package com.quanonor.mjg.utils

import android.content.Context
import android.provider.Settings
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * 设备标识：注册、登录时上报。
 */
object DeviceUtils {
    private const val KEY_DEVICE_UUID = "device_uuid"

    /**
     * A random id made on first use and kept in MMKV, so it stays the same across starts.
     */
    fun getsID(context: Context): String {
        val mmkv = MMKV.defaultMMKV()
        var id = mmkv.decodeString(KEY_DEVICE_UUID, "")
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            mmkv.encode(KEY_DEVICE_UUID, id)
        }
        return id
    }

    /**
     * The system ANDROID_ID, "" when the device gives none.
     */
    fun getUniqueIdHigh(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
