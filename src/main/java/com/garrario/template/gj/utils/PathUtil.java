/*
 * Builds directory paths under the app's cache folders: the update and APK paths both use the
 * external cache, the plugin path uses the internal cache, and each ends in "/update/".
 */
package com.garrario.template.gj.utils;

import com.garrario.template.gj.base.App;

/**
 * 路径工具类
 */

public class PathUtil {

    public static String getUpdateDirectorPath() {
        return App.instance.getExternalCacheDir().getAbsolutePath() + "/update/";
    }

    public static String getPluginDirectorPath() {
        return App.instance.getCacheDir().getAbsolutePath() + "/update/";
    }

    public static String getApkDirectorPath() {
        return App.instance.getExternalCacheDir().getAbsolutePath() + "/update/";
    }

}
