package com.quanonor.mjg.extend.fields

//App 配置信息
object AppConfigs {
    //闪屏维持几秒
    const val SPLASH_TIME = 3 //秒
}
