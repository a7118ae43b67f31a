/*
 * Shows a single notice or FAQ entry whose id is handed over through the default MMKV store under
 * "news_info_id". doInitOnCreate reads the id and shows a toast and pops if it is absent.
 * Otherwise it deletes the key and requests the entry over HTTP. On success the body is parsed
 * into BaseBean<FaqBean>, and an ok result sets the title and loads the HTML content into the
 * WebView, while a failed result toasts the server's message.
 */
package com.quanonor.mjg.ui.fragment.kefu

import android.webkit.WebView

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.message.FaqBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.utils.ToastUtils
import com.tencent.mmkv.MMKV

/**
 * @Description: 客服--公告消息详情
 */

class NewsInfoFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_news_info

    override fun doInitOnCreate() {
        initTitleBar(R.string.empty)

        val s = MMKV.defaultMMKV().decodeString("news_info_id", "-1")
        if (s == "-1") {
            ToastUtils.showShort(R.string.toast_news_not_exist)
            pop()
            return
        }
        // Deleting the key makes each stored id single-use, so reopening without a new id shows
        // the not-exist toast.
        MMKV.defaultMMKV().removeValueForKey("news_info_id")
        initData(s)
    }

    private fun initData(s: String) {
        HttpApiHelper.getKefuFaqsInfo(s, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                response?.body()?.let {
                    val type = object : TypeToken<BaseBean<FaqBean>>() {}.type
                    val bean = GsonUtils.parseJson<BaseBean<FaqBean>>(it, type)
                    if (bean.isOk()) {
                        setFaq(bean.data)
                    } else {
                        ToastUtils.showShort(bean.msg)
                    }
                }
            }
        })
    }

    private fun setFaq(data: FaqBean?) {
        data?.info?.let {
            // The response can arrive after the view is gone; in that case nothing is updated.
            val root = view ?: return
            initTitleBar(it.title ?: "")
            val webView = root.findViewById<WebView>(R.id.web)
            // No base URL is given, and null content becomes an empty page.
            webView.loadDataWithBaseURL(null, it.content ?: "", "text/html", "utf-8", null)
        }
    }

}
