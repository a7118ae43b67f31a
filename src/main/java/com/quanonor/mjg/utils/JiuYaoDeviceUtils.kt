package com.quanonor.mjg.utils

import android.content.Context

/**
 * 设备标识
 */
object JiuYaoDeviceUtils {

    /**
     * No IMEI is read: this gives the app's stored device id (DeviceUtils.getsID), which stays the
     * same across starts.
     */
    fun getDeviceIMEI(context: Context): String = DeviceUtils.getsID(context)
}
