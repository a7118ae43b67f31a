/*
 * Shows toasts through the application context from Utils.getApp(). setGravity stores an optional
 * position in this object, and every later toast uses it. Every public method ends in show, which
 * drops null or empty text and reposts itself to the main thread when called from any other
 * thread.
 */
package com.quanonor.mjg.utils

import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * 短/长 Toast，文字或字符串资源；setGravity 之后的 Toast 都用这个位置。
 */
object ToastUtils {
    /**
     * -1 means no position was set, so the system's default placement is kept.
     */
    private var gravity = -1
    private var xOffset = 0
    private var yOffset = 0

    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(@StringRes resId: Int) = show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showLong(@StringRes resId: Int) = show(Utils.getApp().getString(resId), Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        // Callers on other threads (the WebView's JavaScript bridge) get their toast on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show(text, duration) }
            return
        }
        val toast = Toast.makeText(Utils.getApp(), text, duration)
        // OR with NO_GRAVITY, which is 0, leaves the stored gravity unchanged.
        if (gravity != -1) toast.setGravity(gravity or Gravity.NO_GRAVITY, xOffset, yOffset)
        toast.show()
    }
}
