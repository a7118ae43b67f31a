/*
 * Handles package added, removed and replaced broadcasts by taking the package name from the
 * intent's data URI and logging it. A name is posted as a String event on RxBus only when it
 * matches one fixed package.
 */
package com.quanonor.mjg.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.extend.method.logE

/**
 * 广播接收器
 * <p>
 * APP安装/卸载/更新接收器
 */
class ApkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        var packageName = ""

        // Any other action leaves the name empty; the empty name is logged and then ignored.
        if (intent?.action.equals("android.intent.action.PACKAGE_ADDED")) {
            packageName = intent?.data?.schemeSpecificPart ?: ""
        }
        if (intent?.action.equals("android.intent.action.PACKAGE_REMOVED")) {
            packageName = intent?.data?.schemeSpecificPart ?: ""
        }
        if (intent?.action.equals("android.intent.action.PACKAGE_REPLACED")) {
            packageName = intent?.data?.schemeSpecificPart ?: ""
        }
        logE(msg = packageName)

        //微信插件安装、卸载或更新时通过RxBus发送包名
        if (packageName == "com.quavizo.asia.wxplugin") {
            RxBus.get().post(packageName)
        }

    }
}
