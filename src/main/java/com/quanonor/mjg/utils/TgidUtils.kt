/*
 * Derives a channel id from the installed APK. On first use the object opens its own APK as a zip,
 * finds the first entry whose name starts with "META-INF/cychannel" and takes the text after the
 * first underscore. That result seeds the mutable tgid.
 */
package com.quanonor.mjg.utils

import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.bean.download.DownloadBean
import java.io.IOException
import java.util.zip.ZipFile

object TgidUtils {

    /**
     * This must stay above packageTgid, because properties initialize in order and
     * getChannelFromApk reads this value during that initialization.
     */
    private var defaultTgid = "99901"
    private val packageTgid = getChannelFromApk()
    var tgid = packageTgid
    var isSwitch = false
    val apk_urls = mutableListOf<DownloadBean>()

    fun getChannelFromApk(): String {
        //从apk包中获取
        val apkPath = Utils.getApp().applicationInfo.sourceDir
        var zipFile: ZipFile? = null
        var entryName = defaultTgid
        try {
            zipFile = ZipFile(apkPath)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries!!.nextElement()
                val name = entry!!.name
                if (name!!.startsWith("META-INF/cychannel")) {
                    entryName = name
                    break
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (zipFile != null) {
                try {
                    zipFile!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        // 从entryName中解析
        val contents = entryName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var tgid = defaultTgid
        // E.g. "META-INF/cychannel_12345" splits into two parts, so from is 19 and tgid is
        // "12345"; a name with no underscore, or no matching entry, keeps the default.
        if (contents.size >= 2) {
            val from = contents[0].length + 1
            tgid = entryName.substring(from)
        }
        return tgid
    }

    fun isTgidChanged(id: String): Boolean = tgid == id
}
