/*
 * Gson type token for parsing the download-URL response as BaseBean<DownUrlBean>.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.DownUrlBean

class MainActivityGetDownloadUrls1OnSuccessBaseBean1 :
    TypeToken<BaseBean<DownUrlBean>>()
