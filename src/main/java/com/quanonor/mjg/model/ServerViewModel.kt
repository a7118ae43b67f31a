/*
 * Loads paged game server lists for a game type and day filter, caching each page in Hawk for the
 * current day. request decides between the cache and HttpApiHelper; either path appends to data,
 * clearing it first for page 1, and posts that same list to serverData, while serverNoMore tells
 * the view when a page came back empty. setDate must run before request for the day filter to take
 * effect.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.ServerInfoBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.utils.ToastUtils
import com.orhanobut.hawk.Hawk

import me.jessyan.lifecyclemodel.LifecycleModel

class ServerViewModel : LifecycleModel {
    val serverData = MutableLiveData<List<ServerInfoBean>>()
    val serverNoMore = MutableLiveData<Boolean>()
    var page = 1
    var pageCount = 12
    var gameType = "1"
    var dt = "today"//类型 today=今日开服(默认),tomorrow=明日开服,lishi=历史开服
    var data = mutableListOf<ServerInfoBean>()

    override fun onCleared() {

    }

    /**
     * On a non-empty body with an ok result, caches the page under key with the request time, then
     * merges it into data; a failed result only shows a toast and caches nothing, so the next
     * request retries the network.
     */
    fun getServer(key: String, time: Long, page: Int, gameType: String) {
        HttpApiHelper.getServerData(gameType, dt, page, pageCount, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val result = response?.body() ?: ""
                if (result.isNotEmpty()) {
                    val type =
                        object : TypeToken<BaseBean<List<ServerInfoBean>>>(){}.type
                    val baseBean = GsonUtils.parseJson<BaseBean<List<ServerInfoBean>>>(result, type)
                    if (!baseBean.isOk()) {
                        ToastUtils.showShort(baseBean.msg)
                        return
                    }
                    val serverList = baseBean.data
                    if (serverList.isNullOrEmpty()) {
                        Hawk.put("server_cache_data$key", mutableListOf<ServerInfoBean>())
                        serverNoMore.value = true
                    } else {
                        serverNoMore.value = false
                        Hawk.put("server_cache_data$key", serverList)
                    }
                    Hawk.put("server_cache_time$key", time)
                    if (page == 1) data.clear()
                    data.addAll(serverList ?: mutableListOf())
                    serverData.value = data
                }
            }
        })
    }

    fun request() {
        serverNoMore.value = false
        // Key example: gameType "1", dt "today" and page 2 give 1_today_2. A stored time of 0L,
        // the default, is not today, so the first call for a key always goes to the network.
        val key = "${gameType}_${dt}_${page}"
        val time = System.currentTimeMillis()
        val lastTime = Hawk.get("server_cache_time$key", 0L)
        if (TimeUtils.isToday(lastTime)) {
            val serverList = Hawk.get<List<ServerInfoBean>>("server_cache_data$key")

            // A cached missing or empty page only sets serverNoMore and leaves serverData
            // unchanged.
            if (serverList == null) {
                serverNoMore.value = true
                return
            }
            if (serverList.isEmpty()) {
                serverNoMore.value = true
                return
            }
            if (page == 1) data.clear()
            data.addAll(serverList)
            serverData.value = data
        } else {
            getServer(key, time, page, gameType)
        }
    }

    fun setDate(str: String) {
        dt = when (str) {
            "今日开服", "今日開服" -> "today"
            "明日开服", "明日開服" -> "tomorrow"
            "历史开服", "歷史開服" -> "lishi"
            else -> "today"
        }
    }
}
