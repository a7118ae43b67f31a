/*
 * Wraps one private SharedPreferences file, opened by name from the application context. Each put
 * or remove opens its own editor and saves with apply(), so the value can be read at once while it
 * is written to disk in the background.
 */
package com.quavizo.app.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * One SharedPreferences file. Missing keys read as false, -1 and "".
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(String fileName) {
        sp = Utils.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * -1 is the missing-key value, so a stored -1 cannot be told apart from an absent key.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
