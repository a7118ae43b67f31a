/*
 * Shows a share-registration page in a WebView, loading the URL read under the key
 * share_register_url and letting the user copy it. doInitOnCreate reads the URL first and leaves
 * at once if it is empty, so initWebView and its loadUrl only run with a non-empty url. The
 * WebView gets its clients and settings before it loads, and the fragment passes resume, pause and
 * destroy on to it. Back presses walk the page history before they leave the fragment.
 */
package com.quanonor.mjg.ui.fragment.share

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

class PartnerTurnFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_partner_turn
    /**
     * Set once in doInitOnCreate; the WebView loads it and the copy button copies it.
     */
    var url: String = ""

    override fun doInitOnCreate() {
        getView()!!.findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener { pop() }
        url = this.getString("share_register_url", "")
        // An empty value pops the fragment and shows a toast, and the return skips the MMKV
        // removal, the copy button and the WebView setup.
        if (url.isEmpty()) {
            pop()
            ToastUtils.showShort(getStr(R.string.toast_url_error_share))
            return
        }
        // Removes the key from the default MMKV store once a non-empty URL has been taken; the
        // fragment keeps its own copy in url.
        MMKV.defaultMMKV().removeValueForKey("share_register_url")
        getView()!!.findViewById<QMUIRoundButton>(R.id.qmuiCopy)
            .setOnClickListener {
                // The toast only shows when copyString reports success.
                if (BTUtils.copyString(_mActivity, url)) {
                    ToastUtils.showShort(getStr(R.string.toast_copy_share_url_ok))
                }
            }
        initWebView()
    }

    private fun initWebView() {
        getView()!!.findViewById<WebView>(R.id.web).setDrawingCacheEnabled(true)
        getView()!!.findViewById<WebView>(R.id.web).setWebChromeClient(GameWebChromeClient())
        getView()!!.findViewById<WebView>(R.id.web).setWebViewClient(MyWebViewClient())
        getView()!!.findViewById<WebView>(R.id.web).setDownloadListener(MyWebViewDownLoadListener())
        getView()!!.findViewById<WebView>(R.id.web).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        getView()!!.findViewById<WebView>(R.id.web).getSettings().setUseWideViewPort(true)
        getView()!!.findViewById<WebView>(R.id.web).getSettings().setLoadWithOverviewMode(true)
        val settings = getView()!!.findViewById<WebView>(R.id.web).getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowContentAccess(true)
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setAppCacheEnabled(true)
        settings.setSavePassword(false)
        settings.setSaveFormData(false)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Loading comes last so that the clients, download listener and settings above apply to
        // the first page.
        getView()!!.findViewById<WebView>(R.id.web).loadUrl(url)
    }

    /**
     * Adds no overrides, so the WebView keeps WebViewClient's default handling of page loads.
     */
    private inner class MyWebViewClient : WebViewClient() {

    }

    override fun onBackPressedSupport(): Boolean {
        actionBack()
        return true
    }

    private fun actionBack() {
        // Steps back through the WebView's history while there is any; only on its first page does
        // back leave the fragment.
        if (getView()?.findViewById<WebView>(R.id.web) != null && getView()!!.findViewById<WebView>(R.id.web).canGoBack()) {
            getView()!!.findViewById<WebView>(R.id.web).goBack()
        } else {
            pop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (getView()?.findViewById<WebView>(R.id.web) != null) {
            getView()!!.findViewById<WebView>(R.id.web).onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (getView()?.findViewById<WebView>(R.id.web) != null) {
            getView()!!.findViewById<WebView>(R.id.web).onPause()
        }
    }

    override fun onDestroyView() {
        // Destroys the WebView before super.onDestroyView, while it can still be found in the
        // view.
        getView()?.findViewById<WebView>(R.id.web)?.destroy()
        super.onDestroyView()
    }

    private inner class GameWebChromeClient : WebChromeClient()

    // Hands downloads over to an external app
    private inner class MyWebViewDownLoadListener : DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String,
                                     contentDisposition: String, mimetype: String,
                                     contentLength: Long) {

            // Only the url is used; the user agent, content disposition, MIME type and length are
            // ignored.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }
}
