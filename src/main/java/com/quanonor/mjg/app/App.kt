/*
 * Process-wide application object: onCreate stores this instance for the static getContext()
 * accessor before starting the libraries, so code elsewhere can reach a Context without holding
 * one.
 */
package com.quanonor.mjg.app

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils
import com.orhanobut.hawk.Hawk
import com.quanonor.mjg.receiver.NetStateReceiver
import com.tencent.mmkv.MMKV

/**
 * 应用入口：初始化各库（工具类、MMKV、Hawk），注册网络状态广播（Android 7 起清单里的不再收到）。
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // getContext() throws UninitializedPropertyAccessException if it is called before this
        // assignment runs, because instance is lateinit.
        instance = this
        Utils.init(this)
        MMKV.initialize(this)
        Hawk.init(this).build()
        registerReceiver(NetStateReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance
    }
}
