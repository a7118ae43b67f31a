/*
 * Shows a web page or HTML5 game in a WebView, with its settings read from MMKV keys that are
 * removed right after reading. In gash mode, the page is HTML taken from ACache rather than a URL.
 * Outside that mode, an empty URL closes the screen. H5 games run full screen without the toolbar
 * and pass back presses to the page's script, while other pages step through the WebView history.
 * A JavaScriptInterface bridge is attached after loading begins and is told the page URL on each
 * navigation.
 */
package com.quanonor.mjg.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseActivity
import com.quanonor.mjg.cache.ACache
import com.quanonor.mjg.model.JavaScriptInterface
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_html5_game.*

class H5GameActivity : BaseActivity() {

    override var mLayoutResId = R.layout.activity_html5_game

    lateinit var url: String
    lateinit var gash: String
    var isGash = false
    var isH5 = false
    lateinit var gameName: String
    lateinit var gameId: String
    override fun doInitOnCreate() {
        url = MMKV.defaultMMKV().decodeString("browser_url", "")
        isH5 = MMKV.defaultMMKV().decodeBool("browser_is_h5_game", false)
        gameName = MMKV.defaultMMKV().decodeString("browser_game_name", "")
        gameId = MMKV.defaultMMKV().decodeString("browser_game_id", "")
        gash = MMKV.defaultMMKV().decodeString("browser_gash", "")
        // Because the keys are removed here, a later onCreate finds them empty and falls back to
        // the defaults.
        MMKV.defaultMMKV().removeValuesForKeys(arrayOf("browser_url", "browser_is_h5_game", "browser_game_name", "browser_game_id", "browser_gash"))
        // Gash mode skips the URL check because its content comes from ACache rather than from
        // url.
        if (gash == "gash") {
            isGash = true
            initViews()
            setH5FullScreen()

        } else {
            if (TextUtils.isEmpty(url)) {
                pop()
                return
            }
            initViews()
            setH5FullScreen()
        }
    }

    // Must run after initViews, because ajsi is created in initWebView; before that, the safe call
    // would skip setGameid.
    private fun setH5FullScreen() {
        if (isH5) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)

            ll_toolbar.visibility = View.GONE

            ajsi?.setGameid(gameId)
        }
    }

    private fun initViews() {
        initWebView()
        tv_close_page.setOnClickListener { pop() }
        ic_actionbar_back.setOnClickListener { actionBack() }
        if (isH5) {
            setTitle(gameName)
        }
    }

    private var ajsi: JavaScriptInterface? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.setDrawingCacheEnabled(true)
        webView.setWebChromeClient(GameWebChromeClient())
        webView.setWebViewClient(MyWebViewClient())
        webView.setDownloadListener(MyWebViewDownLoadListener())

        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN  //适应内容大小
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true

        with(webView.settings) {
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            // 开启 Application Caches 功能
            setAppCacheEnabled(true)
            savePassword = false
            saveFormData = false
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        // Gash content is the string cached under the key gash, loaded with no base URL.
        if (isGash) {
            val goodsString = ACache.get(this)
                    .getAsString("gash")
            webView.loadDataWithBaseURL(null, goodsString, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url)
        }
        // The bridge is added after loading has started; it is registered under the name from
        // getInterface, and registration is skipped when that name is null.
        ajsi = JavaScriptInterface(null, this, webView)
        ajsi?.let { jsi ->
            jsi.getInterface()?.let { webView.addJavascriptInterface(jsi, it) }
            jsi.setPageUrl(url)
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        if (isH5) {
            if (webView != null) {
                webView.loadUrl("javascript:backfatherpage()")
            }
        } else {
            actionBack()
        }
    }

    private fun actionBack() {
        // After any step back within the page, the close button appears; it pops the screen
        // directly.
        if (webView != null && webView.canGoBack()) {
            tv_close_page.visibility = View.VISIBLE
            webView.goBack()
        } else {
            pop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView.onPause()
        }
    }

    // The WebView follows the activity's lifecycle: it pauses and resumes with the activity and is
    // destroyed after super.onDestroy.
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            webView.destroy()
        }
    }

    private fun setTitle(title: String) {
        if (ic_actionbar_title != null) {
            ic_actionbar_title.text = title
        }
    }

    private inner class MyWebViewDownLoadListener : DownloadListener {

        /**
         * Downloads are handed to any app that handles ACTION_VIEW for the URL; the WebView itself
         * downloads nothing.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    //自定义WebViewClient
    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Keeps the bridge's page URL in step with every page load.
            ajsi?.setPageUrl(url)
        }
    }

    //自定义WebChromeClient
    private inner class GameWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // With no progress bar, only the default handling runs; otherwise the bar shows below
            // 100 and hides at exactly 100.
            if (progress == null) {
                super.onProgressChanged(view, newProgress)
                return
            }
            if (newProgress < 100) {
                progress?.let {
                    it.visibility = View.VISIBLE
                    it.progress = newProgress
                }
            }
            if (newProgress == 100) {
                progress?.let {
                    it.visibility = View.GONE
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The page title replaces the toolbar title, including the game name set in initViews.
            setTitle(title)
        }
    }
}
