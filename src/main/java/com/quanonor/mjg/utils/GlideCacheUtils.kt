/*
 * Reports and clears the image cache kept by the app's Glide instance. Clearing purges disk and
 * memory together. The size query walks Glide's default disk cache folder under the app cache
 * directory, sums file lengths recursively and formats the total with a unit. A recursive helper
 * deletes a directory's contents and can keep or remove the root.
 */
package com.quanonor.mjg.utils

import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.extend.method.logE
import java.io.File
import java.math.BigDecimal

object GlideCacheUtils {

    fun cleanCatchDisk(){
        // Glide requires clearDiskCache off the main thread and clearMemory on it, so only the
        // disk purge runs on a new thread, and the memory purge may finish first.
        kotlin.concurrent.thread {
            GlideApp.get(Utils.getApp()).clearDiskCache()
        }
        GlideApp.get(Utils.getApp()).clearMemory()
    }

    fun getGlideCacheSize(): String {
        val s = Utils.getApp().cacheDir.absolutePath + File.separator + "image_manager_disk_cache"
        logE(msg = s)
        return getFormatSize(getFolderSize(File(s)).toDouble())
    }

    /**
     * If listing fails, such as a missing folder giving null, the exception is caught and the
     * bytes counted so far are returned, so a missing cache reads as 0.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            fileList.forEach {
                size += if (it.isDirectory) {
                    getFolderSize(it)
                } else {
                    it.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    //byte 转 GB/MB/KB
    private fun getFormatSize(size: Double): String {
        // Each step divides by 1024 and stops at the first unit below 1; e.g. 1536 bytes gives kb
        // 1.5 and returns "1.50KB", while 500 bytes returns "500.0Byte".
        val kb = size / 1024.toDouble()
        if (kb < 1) {
            return size.toString() + "Byte"
        }
        val mb = kb / 1024
        if (mb < 1) {
            val bd = BigDecimal(kb.toString())
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        val gb = mb / 1024
        if (gb < 1) {
            val bd = BigDecimal(mb.toString())
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val tb = gb / 1024
        if (tb < 1) {
            val bd = BigDecimal(gb.toString())
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val bd = BigDecimal(tb)
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    /**
     * 删除指定目录下文件及目录
     */
    private fun deleteFolderFile(filePath: String, deleteThisPath: Boolean): Boolean {
        try {
            val file = File(filePath)// 处理目录
            if (file.isDirectory) {
                val files = file.listFiles() as Array<File>
                for (i in files.indices) {
                    deleteFolderFile(files[i].absolutePath, true)
                }
            }
            // Children were removed first, so a directory goes only if nothing inside survived;
            // with deleteThisPath false the starting directory stays.
            if (deleteThisPath) {
                if (!file.isDirectory) {// 如果是文件，删除
                    file.delete()
                } else {// 目录
                    if (file.listFiles().size == 0) {// 目录下没有文件或者目录，删除
                        file.delete()
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }
}
