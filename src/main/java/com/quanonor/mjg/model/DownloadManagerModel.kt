/*
 * Singleton LiveData channel: notifyDownload publishes any value, tagged by the action constants,
 * to observers.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

object DownloadManagerModel {

    val ACTION_ADD_DOWNLOAD = 1//添加下载

    val ACTION_READ_DOWNLOAD = 2//读取数据

    val obj = MutableLiveData<Any>()

    fun notifyDownload(any: Any) {
        obj.value = any
    }
}
