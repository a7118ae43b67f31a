/*
 * Declares a singleton holding a private key string and an unset map.
 */
package com.quanonor.mjg.cache

import java.util.HashMap

object BTCacheManager {
    private val DATE = "CACHE_DATE"
    private var map: HashMap<String, Any>? = null

}
