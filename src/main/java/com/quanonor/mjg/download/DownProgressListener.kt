/*
 * Relays OkDownload events for a task to a BTDownListener without refreshing counts or installing
 * anything. Pause-status progress goes to onPause and all other progress goes to onProgress. The
 * reference is cleared once the task is removed, so later events are dropped.
 */
package com.quanonor.mjg.download

import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File

class DownProgressListener(tag: String, listener: BTDownListener?) : DownloadListener(tag) {

    var mListener: BTDownListener? = listener

    override fun onError(progress: Progress?) {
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
        mListener?.onFinish()
    }

    override fun onStart(progress: Progress?) {
        mListener?.onStart()
    }

    override fun onRemove(progress: Progress?) {
        mListener?.onRemove()
        mListener = null
    }
}
