/*
 * Download listener for an update package. When a download finishes, the file is accepted only if
 * the downloaded bytes equal the total and exceed 14 MiB. The file then goes to the activity,
 * which shows the finished dialog. In any other case the OkDownload task restarts after three
 * seconds.
 */
package com.quanonor.mjg

import android.os.Handler
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import java.io.File

class MainActivityGetUpdateListener1(private val activity: MainActivity,
    private val tag: String, `object`: Any?
) :
        DownloadListener(`object`) {
        override fun onStart(progress: Progress?) {}
        override fun onProgress(progress: Progress?) {}
        override fun onError(progress: Progress?) {}
        override fun onFinish(t: File?, progress: Progress?) {
            // 判断文件大小
            val currentSize = progress?.currentSize ?: 0L
            // For example, 20 MiB of 20 MiB passes, while 10 of 10 or 20 of 25 leads to a retry.
            if (currentSize == (progress?.totalSize ?: 0L) && currentSize > 14 * 1024 * 1024) {
                // 下载完成
                t?.run {
                    activity.setDownloadFile(this)
                    activity.showDownloadFinishedDlg()
                }
            } else {
                Handler()
                    .postDelayed({
                        // Uses the progress tag when there is one, and falls back to the
                        // constructor tag.
                        val myTag = progress?.tag ?: tag
                        val task = OkDownload.getInstance().getTask(myTag)
                        task.restart()
                    }, 3 * 1000.toLong())
            }
        }

        override fun onRemove(progress: Progress?) {}
    }
