package com.quanonor.mjg.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.orhanobut.hawk.Hawk
import com.tencent.mmkv.MMKV

/**
 * 应用入口：初始化各库（工具类、MMKV、Hawk）。
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        MMKV.initialize(this)
        Hawk.init(this).build()
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance
    }
}
