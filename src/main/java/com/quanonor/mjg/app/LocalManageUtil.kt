/*
 * The language choice is stored as an int in the private preferences file language_setting.
 * saveSelectLanguage writes it asynchronously through apply(), and setLocal reads it back to wrap
 * a Context in a configuration with that locale, or hands the Context back untouched.
 */
package com.quanonor.mjg.app

import android.content.Context
import java.util.Locale

/**
 * 保存用户选择的语言，并在 Activity 创建时把它套到 Context 上。
 * 0 跟随系统，1 简体中文，2 繁体中文。
 */
object LocalManageUtil {
    private const val SP_NAME = "language_setting"
    private const val KEY_LANGUAGE = "language_select"

    @JvmStatic
    fun saveSelectLanguage(context: Context, select: Int) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_LANGUAGE, select).apply()
    }

    @JvmStatic
    fun setLocal(context: Context?): Context? {
        if (context == null) return null
        // An unset key reads as 0, and any value other than 1 or 2 returns the given context as
        // is. For example, 0 or 5 both keep the system locale.
        val locale = when (context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE, 0)) {
            1 -> Locale.SIMPLIFIED_CHINESE
            2 -> Locale.TRADITIONAL_CHINESE
            else -> return context
        }
        val config = context.resources.configuration
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
