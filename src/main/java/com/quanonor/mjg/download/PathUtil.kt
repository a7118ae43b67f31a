/*
 * Builds directory paths for update, plugin and APK files. The update and APK paths prefer the
 * external cache and fall back to the internal cache when it is unavailable, while the plugin path
 * uses only the internal cache. Each path ends with a slash, and no folder is created here.
 */
package com.quanonor.mjg.download

import com.blankj.utilcode.util.Utils

object PathUtil {

    fun getUpdateDirectorPath(): String {
        var path: String? = Utils.getApp().externalCacheDir?.let { it.absolutePath + "/update/" }
        if (path == null) {
            path = Utils.getApp().cacheDir.absolutePath + "/update/"
        }
        return path
    }

    fun getPluginDirectorPath(): String {
        return Utils.getApp().cacheDir.absolutePath + "/plugin/"
    }

    fun getApkDirectorPath(): String {
        var path: String? = Utils.getApp().externalCacheDir?.let { it.absolutePath + "/apks/" }
        if (path == null) {
            path = Utils.getApp().cacheDir.absolutePath + "/apks/"
        }
        return path
    }
}
