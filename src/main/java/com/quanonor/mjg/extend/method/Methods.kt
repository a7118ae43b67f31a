/*
 * Top-level helpers used across the app: error logging under the default tag mjg, posting work to
 * the main thread through one lazily created Handler, and running work on one lazily created
 * cached thread pool.
 */
package com.quanonor.mjg.extend.method

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors

private const val TAG = "mjg"
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val ioExecutor by lazy { Executors.newCachedThreadPool() }

fun logE(msg: String) = logE(TAG, msg)

fun logE(tag: String = TAG, msg: String) {
    Log.e(tag, msg)
}

@JvmName("logETag")
fun String.logE(msg: String) = logE(this, msg)

fun doOnUIThread(block: () -> Unit) {
    mainHandler.post(block)
}

fun doOnUIThread(runnable: Runnable) {
    mainHandler.post(runnable)
}

fun doOnIOThread(runnable: Runnable) {
    ioExecutor.execute(runnable)
}
