/*
 * Holds paging state for a home screen with two tabs, hot and new; each tab keeps its own list,
 * position, page and no-more flag.
 */
package com.quanonor.mjg.model

import com.quanonor.mjg.bean.home.HomeBean
import com.quanonor.mjg.bean.home.HomeIndexBean
import com.quanonor.mjg.bean.home.TrialGameBean

import me.jessyan.lifecyclemodel.LifecycleModel

class HomeInnerViewModel : LifecycleModel {
    var data: HomeBean? = null

    var hotList = mutableListOf<HomeIndexBean>()
    var newList = mutableListOf<HomeIndexBean>()
    var newPosition = 0
    var hotPosition = 0
    var isHot = true
    var hotPage = 1
    var newPage = 1
    var hotNoMore = false
    var newNoMore = false
    var trialData : TrialGameBean? =null

    /**
     * Reports the no-more flag of whichever tab isHot currently selects.
     */
    fun getNoMore(): Boolean {
        return if (isHot) hotNoMore else newNoMore
    }

    override fun onCleared() {

    }
}
