/*
 * Callback for the download-URL request. It acts only when the body exists and passes the
 * token-failure check. It then parses the body as BaseBean<DownUrlBean>. On an ok status with
 * data, it saves tgid and game_download to MMKV, writing empty strings for missing fields. Any
 * other response leaves the stored values unchanged.
 */
package com.quanonor.mjg

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.DownUrlBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.tencent.mmkv.MMKV

class MainActivityGetDownloadUrls1 : StringCallback() {
        override fun onSuccess(response: Response<String>?) {
            // body() is read more than once, and this null check is what makes the later !!
            // assertions hold.
            if (response != null && response.body() != null
                && CheckLoginJson.isNotTokenFailure(response.body()!!, false)
            ) {
                val json = response.body()
                val baseBean: BaseBean<DownUrlBean> =
                    GsonUtils.parseJson(json!!, MainActivityGetDownloadUrls1OnSuccessBaseBean1().type, true)
                if (baseBean.isOk() && baseBean.data != null) {
                    MMKV.defaultMMKV()
                        .encode("game_download_url_tgid", baseBean.data?.tgid ?: "")
                    MMKV.defaultMMKV()
                        .encode("game_download_url", baseBean.data?.game_download ?: "")
                }
            }
        }
    }
