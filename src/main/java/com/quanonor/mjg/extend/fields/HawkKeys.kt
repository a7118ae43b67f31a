/*
 * Holds the string keys under which app state is saved in key-value storage: menus, cached server
 * data and its time, splash data, images, user info and search history.
 */
package com.quanonor.mjg.extend.fields

//SharedPreference Key
object HawkKeys {
    const val APP_INIT_MENU = "app_init_menu"
    const val SERVER_CACHE_DATA = "server_cache_data"
    const val SERVER_CACHE_TIME = "server_cache_time"
    const val SPLASH_BEAN = "splash_bean"
    const val IMAGE_URL = "image_url"
    const val IMAGE_LIST = "image_list"
    const val IMAGE_LIST_INDEX = "image_list_index"
    const val DOWNLOAD_APK = "download_apk_"
    const val USER_INFO = "user_info"
    const val SEARCH_HISTORY = "search_history"
}
