/*
 * Shared mutable map from a string key to an install listener.
 */
package com.quanonor.mjg.download

import java.util.HashMap

object DownloadListenerModel {

    val map = HashMap<String, DownInstallListener>()
}
