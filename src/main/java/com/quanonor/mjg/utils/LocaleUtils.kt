/*
 * Records the user's language choice and broadcasts it. Each change method stores a code ("HANS",
 * "HANT", "en" or "os") under the MMKV key "app_language". It then posts the same code on the
 * RxBus tag "rx_bus_language", so subscribers hear of it only after the value is saved. initLocale
 * only logs the system country.
 */
package com.quanonor.mjg.utils

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.Utils
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.extend.method.logE
import com.tencent.mmkv.MMKV

object LocaleUtils {
    fun initLocale() {
        val country = getCountry(Utils.getApp())
        logE("country", country)
    }

    fun changeLang2SimpleChinese() {
        logE("Lang", "Lang2SimpleChinese")
        val lang = "HANS"
        MMKV.defaultMMKV().encode("app_language", lang)
        RxBus.get().post("rx_bus_language", lang)
    }

    fun changeLang2TraditionalChinese() {
        logE("Lang", "Lang2TraditionalChinese")
        val lang = "HANT"
        MMKV.defaultMMKV().encode("app_language", lang)
        RxBus.get().post("rx_bus_language", lang)
    }

    fun changeLang2English() {
        logE("Lang", "Lang2English")
        val lang = "en"
        MMKV.defaultMMKV().encode("app_language", lang)
        RxBus.get().post("rx_bus_language", lang)
    }

    fun changeLang2OSDefault() {
        logE("Lang", "Lang2OSDefault")
        val lang = "os"
        MMKV.defaultMMKV().encode("app_language", lang)
        RxBus.get().post("rx_bus_language", lang)
    }

    /**
     * 获取国家 ISO
     *
     * @param context 上下文
     * @return 国家 ISO
     */
    private fun getCountry(context: Context): String {
        val res = context.resources
        val config = res.configuration
        val country: String
        // From Android N the configuration holds a locale list whose first entry is the primary
        // one; older versions expose a single locale.
        country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0].country
        } else {
            config.locale.country
        }
        return country
    }
}
