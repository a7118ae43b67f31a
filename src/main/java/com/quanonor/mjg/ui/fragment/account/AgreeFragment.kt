/*
 * Shows the user agreement screen: it sets the title, closes the fragment when the back icon is
 * tapped, and loads a bundled HTML page into the WebView.
 */
package com.quanonor.mjg.ui.fragment.account

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

/**
 * 用户使用协议
 */

class AgreeFragment: BaseFragment() {




    override var mLayoutResId: Int = R.layout.fragment_agreement

    /**
     * Finds each view through requireView(), so it must run only after the fragment's view has
     * been created.
     */
    override fun doInitOnCreate() {
        // 设置标题
        var tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getStr(R.string.agreef_title)
        // 返回
        var backView = requireView().findViewById<ImageView>(R.id.ivBack)
        backView.setOnClickListener {
            pop()
        }
        //webview 访问本地asset文件夹内容的方法是在路径前加上： "file:///android_asset/"
        var webView = requireView().findViewById<WebView>(R.id.web)
        webView.loadUrl("file:///android_asset/agreement.html")
    }





}
