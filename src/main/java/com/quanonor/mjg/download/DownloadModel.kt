/*
 * Coordinates game APK downloads through OkDownload, using the game id as the task tag.
 * createDownloadTask either launches an installed game, starts a new task with a
 * DownInstallListener, or toggles an existing task by its status; it then attaches the caller's
 * BTDownListener through bindListener. downCountData publishes the number of downloading tasks and
 * is refreshed by the listeners on each state change. freshListState and freshDetailState map a
 * task's status to label strings and return an empty string until activity is set.
 */
package com.quanonor.mjg.download

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import com.blankj.utilcode.util.AppUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.DownloadManagerModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.ToastUtils
import java.io.File
import java.text.DecimalFormat

object DownloadModel {

    /**
     * Used for string lookups in the state methods and the retry toast; when it is null, those
     * methods return or show empty text.
     */
    var activity: MainActivity? = null
    /**
     * Keeps each new task's install listener by game id; this file adds entries and never removes
     * them.
     */
    val listenMap = HashMap<String, DownInstallListener>()
    val downCountData = MutableLiveData<Int>()

    init {
        downCountData.value = 0
    }

    //下载任务数发生变化时刷新
    fun freshDownCount() {
        // LiveData's value setter must run on the main thread; the count is the size of the
        // manager's downloading list.
        downCountData.value = DownloadManager.getInstance().downloading.size
    }

    //创建下载任务，已有任务时按其状态处理
    fun createDownloadTask(bean: BaseGameBean, listener: BTDownListener?) {

        // An installed package short-circuits the call: the game is opened, and no task or
        // listener is touched.
        if (AppUtils.isAppInstalled(bean.gamePackageName)) {
            AppUtils.launchApp(bean.gamePackageName)
            return
        }

        if (!checkTaskExist(bean.gameId)) {
            val downListener = DownInstallListener(bean.gameId)
            listenMap[bean.gameId] = downListener
            // The file goes into the APK cache folder under a name derived from the game name.
            // extra2 tags the task as "apk", and save() runs before the listener is registered and
            // the task starts.
            OkDownload.request(bean.gameId, OkGo.get<File>(bean.gameDownloadUrl))
                .folder(PathUtil.getApkDirectorPath()).fileName(apkFileName(bean.gameName, bean.gameId)).priority(1)
                .extra2("apk").save().register(downListener).start()
            freshDownCount()
            DownloadManagerModel.notifyDownload(DownloadManagerModel.ACTION_ADD_DOWNLOAD)
            // The server call runs only for logged-in users.
            if (UserInfoModel.isLogin()) {
                HttpApiHelper.downloadFavorite(bean.gameId)
            }
            ToastUtils.showShort(R.string.toast_download_task_create_ok)
        } else {
            val task = OkDownload.getInstance().getTask(bean.gameId)
            val progress = task.progress
            if (progress == null) {
                return
            }
            // Calling again toggles the task: a running or queued task pauses, and an idle, paused
            // or failed one resumes.
            when (progress.status) {
                Progress.NONE -> task.start()

                Progress.LOADING, Progress.WAITING -> task.pause()

                Progress.PAUSE, Progress.ERROR -> task.start()

                Progress.FINISH -> {

                    // Same 1 MiB rule as DownInstallListener.onFinish: a large file is installed
                    // if it is still on disk, and a small one is retried until extra1 reaches 3.
                    if (progress.totalSize > 1024 * 1024) {
                        val path = progress.filePath
                        val apk = File(path)
                        if (apk.exists()) {
                            AppUtils.installApp(apk)
                        }
                    } else {
                        val retryTime = progress.extra1 as? Int ?: 0
                        if (retryTime == 3) {
                            ToastUtils.showShort(activity?.getString(R.string.download_error_str) ?: "")
                        } else {
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    OkDownload.getInstance().getTask(progress.tag ?: "")
                                        .extra1(retryTime + 1).restart()
                                }
                            }, 3000)
                        }
                    }
                }

                else -> {
                }
            }
        }
        // A null listener ends the call here; the earlier return on a null progress also skips
        // binding.
        bindListener(bean.gameId, listener ?: return)
    }

    /**
     * Turns a game name into one path segment: slashes and backslashes become underscores, and an
     * empty name, "." or ".." falls back to the id. For example, "a/b" gives "a_b" and null gives
     * the fallback.
     */
    private fun apkFileName(name: String?, fallback: String): String {
        val base = (name ?: "").replace('/', '_').replace('\\', '_')
        return if (base.isEmpty() || base == "." || base == "..") fallback else base
    }

    fun getPercents(progress: Progress): String {
        val countLength = progress.totalSize
        val currentLength = progress.currentSize
        // An unknown or empty total shows 0% instead of dividing by zero.
        if (countLength < 1) return "0%"

        // This is integer division, so it exceeds 1 only when current is at least twice the total.
        // For example, 250/100 = 2 gives 0%, while 150/100 = 1 still formats as 150.00%.
        if (currentLength / countLength > 1) return "0%"
        val decimalFormat = DecimalFormat("#0.00")
        // For example, 512 of 2048 bytes gives 25.00%.
        return decimalFormat.format((currentLength * 100.0 / countLength)) + "%"
    }

    fun bindListener(tag: String, listener: BTDownListener) {
        if (checkTaskExist(tag)) {
            // The prefixed tag differs from the game id used for the install listener. Nothing is
            // registered when no task exists.
            OkDownload.getInstance().getTask(tag).register(DownProgressListener("progress_tag_$tag", listener))
        }
    }

    fun checkTaskExist(tag: String): Boolean {
        return OkDownload.getInstance().hasTask(tag)
    }

    /**
     * Returns the dl_xiazai text when there is no task or no progress. WAITING, LOADING, FINISH
     * and the NONE/PAUSE/ERROR group each map to their own string.
     */
    fun freshListState(tag: String): String {
        if (activity == null) {
            return ""
        }

        var result = activity?.getString(R.string.dl_xiazai) ?: ""

        if (checkTaskExist(tag)) {
            val progress = OkDownload.getInstance().getTask(tag).progress
            if (progress != null) {
                result = when (progress.status) {
                    Progress.WAITING -> activity?.getString(R.string.dl_dengdai) ?: ""

                    Progress.LOADING -> activity?.getString(R.string.dl_zanting) ?: ""

                    Progress.NONE, Progress.PAUSE, Progress.ERROR -> activity?.getString(R.string.dl_jixu) ?: ""

                    Progress.FINISH -> activity?.getString(R.string.dl_anzhuang) ?: ""

                    else -> activity?.getString(R.string.dl_xiazai) ?: ""
                }
            }
        }
        return result
    }

    /**
     * Same status mapping as freshListState, using the dd_ string set.
     */
    fun freshDetailState(tag: String): String {
        if (activity == null) {
            return ""
        }

        var result = activity?.getString(R.string.dd_lijixiazai) ?: ""

        if (checkTaskExist(tag)) {
            val progress = OkDownload.getInstance().getTask(tag).progress
            if (progress != null) {
                result = when (progress.status) {
                    Progress.WAITING -> activity?.getString(R.string.dd_dengdaixiazai) ?: ""

                    Progress.LOADING -> activity?.getString(R.string.dd_zantingxiazai) ?: ""

                    Progress.NONE, Progress.PAUSE, Progress.ERROR -> activity?.getString(R.string.dd_jixuxiazai) ?: ""

                    Progress.FINISH -> activity?.getString(R.string.dd_anzhuangyouxi) ?: ""

                    else -> activity?.getString(R.string.dd_lijixiazai) ?: ""
                }
            }
        }
        return result
    }
}
