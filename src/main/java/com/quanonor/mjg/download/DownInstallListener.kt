/*
 * Receives OkDownload events for an APK task and refreshes the shared download count on start,
 * error, finish and remove. It forwards events to an optional BTDownListener. A finished file over
 * 1 MiB is installed once. A smaller one counts as a failure, and the task restarts three seconds
 * later, with the retry count kept in the progress extra1, until three retries have run.
 */
package com.quanonor.mjg.download

import android.os.Handler
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.quanonor.mjg.R
import com.quanonor.mjg.utils.ToastUtils
import java.io.File

class DownInstallListener(tag: String) : DownloadListener(tag) {

    var mListener: BTDownListener? = null
    /**
     * Makes sure the install prompt runs at most once for this listener, even if onFinish fires
     * again.
     */
    var hasTurn = false

    override fun onError(progress: Progress?) {
        if (!progress?.exception?.message.isNullOrEmpty()) {
            val msg = progress?.exception?.message ?: ""
            ToastUtils.showShort(msg)
        }
        DownloadModel.freshDownCount()
        mListener?.onError()
    }

    override fun onProgress(progress: Progress?) {
        if (progress != null) {
            if (progress.status == Progress.PAUSE) {
                mListener?.onPause(progress)
            } else {
                mListener?.onProgress(progress)
            }
        }
    }

    override fun onFinish(t: File?, progress: Progress?) {
        // 1024 * 1024 bytes is the threshold; a file of that size or smaller is not installed.
        if ((progress?.totalSize ?: 0L) > 1024 * 1024) {
            DownloadModel.freshDownCount()
            mListener?.onFinish()
            if (t != null && !hasTurn) {
                hasTurn = true
                AppUtils.installApp(t)
            }
        } else {
            // extra1 starts unset, which reads as 0, and each restart stores one more. Retries 0,
            // 1 and 2 each restart the task, so the finish that arrives with 3 gives up.
            val retryTime = progress?.extra1 as? Int ?: 0
            if (retryTime == 3) {
                ToastUtils.showShort(Utils.getApp().getString(R.string.download_error_str))
                DownloadModel.freshDownCount()
                mListener?.onError()
            } else {
                // Handler() binds to the calling thread's looper, so this callback must arrive on
                // a looper thread.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        OkDownload.getInstance().getTask(progress?.tag ?: "")
                            .extra1(retryTime + 1).restart()
                    }
                }, 3000)
            }
        }
    }

    override fun onStart(progress: Progress?) {
        DownloadModel.freshDownCount()
    }

    override fun onRemove(progress: Progress?) {
        DownloadModel.freshDownCount()
        mListener?.onRemove()
        // Clearing the reference after removal stops further callbacks to the old listener.
        mListener = null
    }
}
