/*
 * Process-wide store for home screen data shared across screens: LiveData for the parsed bean, its
 * raw JSON, and the download and hot flags, plus the hot and new item lists and plain one-off
 * flags.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

import com.quanonor.mjg.bean.home.HomeBean
import com.quanonor.mjg.bean.home.HomeIndexBean

object HomeViewModel {

    val homeData = MutableLiveData<HomeBean>()
    val homeJsonData = MutableLiveData<String>()
    val homeDownload = MutableLiveData<Boolean>()
    val homeHot = MutableLiveData<Boolean>()
    val homeHotList = mutableListOf<HomeIndexBean>()
    val homeNewList = mutableListOf<HomeIndexBean>()

    var isVersionUpdate = false
    var isUserBack = false
    var isNotificationShow = false
    var isSplashTurn = false
    var isGuideShow = false


    init {
        homeDownload.value = false
        homeHot.value = true
    }

    /**
     * Resets the content and the download flag; homeHot and the plain boolean flags keep their
     * values.
     */
    fun clear() {
        homeData.value = null
        homeJsonData.value = null
        homeDownload.value = false
        homeHotList.clear()
        homeNewList.clear()
    }

}
