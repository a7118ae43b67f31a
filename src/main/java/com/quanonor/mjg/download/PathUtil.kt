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
        var path: String? = Utils.getApp().cacheDir?.let { it.absolutePath + "/plugin/" }
        if (path == null) {
            path = Utils.getApp().cacheDir.absolutePath + "/plugin/"
        }
        return path
    }

    fun getApkDirectorPath(): String {
        var path: String? = Utils.getApp().externalCacheDir?.let { it.absolutePath + "/apks/" }
        if (path == null) {
            path = Utils.getApp().cacheDir.absolutePath + "/apks/"
        }
        return path
    }
}
