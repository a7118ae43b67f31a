/*
 * Counts statistics events per key pair in MMKV and reports them as a JSON list at most once a day
 * per key. save bumps a stored count while Hawk keeps the set of keys seen; getJson turns each key
 * not yet reported today into a TongJiBean, removes its count and stamps the report time.
 */
package com.quanonor.mjg.model

import com.quanonor.mjg.bean.TongJiBean
import com.quanonor.mjg.http.GsonUtils
import com.orhanobut.hawk.Hawk
import com.tencent.mmkv.MMKV

import java.util.Calendar

object TongJiModel {

    private const val KEY_PREFIX = "statistical_"
    private const val KEY_TIME_PREFIX = KEY_PREFIX + "time_"
    private var keySet = Hawk.get<MutableSet<String>>(KEY_PREFIX + "list", mutableSetOf())

    /**
     * The stored value has the form k_f_count; for example, save(5, 2) on an empty store reads the
     * default 5_2_0, takes index 2 as 0, and writes 5_2_1. An f of 0 or above 30 is ignored.
     */
    fun save(k: Int, f: Int = 1) {
        if (f == 0) return
        if (f > 30) return
        val key = "${k}_${f}"
        val str = MMKV.defaultMMKV().decodeString(KEY_PREFIX + key, key + "_0")
        str?.split("_")?.apply {
            val value = (this[2].toIntOrNull() ?: 0) + 1
            MMKV.defaultMMKV().encode(KEY_PREFIX + key, key + "_" + value)
            keySet.add(key)
            Hawk.put(KEY_PREFIX + "list", keySet)
        }
    }


    fun getJson(): String {

        // Returns an empty string when no key was ever saved, but [] when every key was already
        // reported today.
        if (keySet.isEmpty()) return ""

        val beanList = mutableListOf<TongJiBean>()

        keySet.forEach { key ->
            //上次对比时间，如果是今天已读取过，那么跳过
            val lastTime = MMKV.defaultMMKV().decodeLong(KEY_TIME_PREFIX + key, 0L)

            if (lastTime != 0L && isToday(lastTime)) return@forEach

            //读取数据
            val value = MMKV.defaultMMKV().decodeString(KEY_PREFIX + key, "${key}_1") ?: "${key}_1"

            var first = 0
            var second = 1
            var count = 1
            try {
                val d = value.split("_")
                first = d[0].toIntOrNull() ?: 0
                second = d[1].toIntOrNull() ?: 1
                count = d[2].toIntOrNull() ?: 1
            } catch (e: Exception) {
                e.printStackTrace()
            }

            beanList.add(TongJiBean(first, second, count))
            //清空数据
            MMKV.defaultMMKV().removeValueForKey(KEY_PREFIX + key)
            //保存对比时间
            MMKV.defaultMMKV().encode(KEY_TIME_PREFIX + key, System.currentTimeMillis())
        }

        return GsonUtils.getGson().toJson(beanList).also {
            println(it)
        }
    }

    /**
     * True for any time after local midnight today, future times included.
     */
    private fun isToday(ms: Long): Boolean {
        val instance = Calendar.getInstance()
        clearCalendar(instance, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        return ms > instance.timeInMillis
    }

    private fun clearCalendar(c: Calendar, vararg fields: Int) {
        fields.forEach {
            c.set(it, 0)
        }
    }

    /**
     * 清除所有数据
     */
    fun clear() {
        keySet.clear()
        Hawk.delete(KEY_PREFIX + "list")
    }

}
