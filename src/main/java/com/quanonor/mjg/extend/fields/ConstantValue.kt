/*
 * Exposes a download-hide flag; isDownloadHide returns false on every call.
 */
package com.quanonor.mjg.extend.fields

//常量值
object ConstantValue {
    //下载隐藏
    fun isDownloadHide(): Boolean {
        return false
    }
}
