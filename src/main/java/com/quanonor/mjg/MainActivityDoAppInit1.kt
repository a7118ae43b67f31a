/*
 * Handles the app-init HTTP response. It parses the body as BaseBean<MenuInfoBean>. On an ok
 * status it writes four init settings to the default MMKV store and puts the whole menu object
 * into Hawk under app_init_menu. On a failed status it shows the server message as a short toast,
 * and an empty body is ignored.
 */
package com.quanonor.mjg

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.menu.MenuInfoBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.utils.ToastUtils
import com.orhanobut.hawk.Hawk
import com.tencent.mmkv.MMKV

class MainActivityDoAppInit1 : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        val json = response?.body() ?: ""
        if (json.isNotEmpty()) {
            val baseBean =
                GsonUtils.parseJson<BaseBean<MenuInfoBean>>(json, MainActivityDoAppInit1OnSuccessBaseBean1().type) ?: return
            if (baseBean.isOk()) {

                if (baseBean.data != null) {
                    baseBean.data?.run {
                        addDiscoverData()
                    }
                    // A missing field is stored as its default; for example, a null sort_v is
                    // saved as "hot".
                    MMKV.defaultMMKV().encode(
                        "init_min_amount",
                        baseBean.data?.min_amount ?: 0
                    )
                    MMKV.defaultMMKV().encode(
                        "init_min_reg_time",
                        baseBean.data?.min_reg_time ?: 0L
                    )
                    MMKV.defaultMMKV().encode(
                        "init_sort_type",
                        baseBean.data?.sort_v ?: "hot"
                    )
                    MMKV.defaultMMKV().encode(
                        "init_home_show_page_first",
                        baseBean.data?.default_menu ?: "show_jp"
                    )
                }
                // This runs even when data is null, and then stores an empty MenuInfoBean.
                Hawk.put("app_init_menu", baseBean.data ?: MenuInfoBean())

            } else {
                ToastUtils.showShort(baseBean.msg)
            }
        }
    }
}
