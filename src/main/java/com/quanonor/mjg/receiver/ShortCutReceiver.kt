/*
 * Responds to its broadcast only by writing a fixed line through logE; the context and intent are
 * not used.
 */
package com.quanonor.mjg.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.quanonor.mjg.extend.method.logE

/**
 * 广播接收器
 * <p>
 * 桌面快捷方式相关广播，仅打印日志
 */
class ShortCutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        logE("ShortCutReceiver","onReceive")
    }

}
