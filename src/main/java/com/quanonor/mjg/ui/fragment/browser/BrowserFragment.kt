/*
 * Shows a web page or an H5 game inside a WebView. Launch parameters are read once from the
 * default MMKV store and then deleted, so each opening consumes its own values. The fragment then
 * loads either cached HTML (the gash case) or a URL, to which it appends username and token when
 * the user is logged in and the URL is not a store URL. H5 mode switches MainActivity to full
 * screen, hides the toolbar and routes back presses to a page script. Other modes step back
 * through WebView history before popping. A JavaScriptInterface is attached after loading starts,
 * and the WebViewClient keeps it updated with the current page URL.
 */
package com.quanonor.mjg.ui.fragment.browser

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.cache.ACache
import com.quanonor.mjg.model.JavaScriptInterface
import com.quanonor.mjg.model.UserInfoModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_browser.*

class BrowserFragment : BaseFragment() {

    // Assigned in doInitOnCreate; initViews may rewrite it with login query parameters before it
    // is loaded.
    lateinit var url: String
    lateinit var gameName: String
    lateinit var gameId: String
    lateinit var gash: String

    var isH5 = false
    var isStoreUrl = false
    var isGash = false


    // Null until initWebView runs, which is why callers use safe calls before that point.
    private var ajsi: JavaScriptInterface? = null

    override var mLayoutResId = R.layout.fragment_browser

    override fun doInitOnCreate() {
        url = MMKV.defaultMMKV().decodeString("browser_url", "")
        isH5 = MMKV.defaultMMKV().decodeBool("browser_is_h5_game", false)
        gameName = MMKV.defaultMMKV().decodeString("browser_game_name", "")
        gameId = MMKV.defaultMMKV().decodeString("browser_game_id", "")
        gash = MMKV.defaultMMKV().decodeString("browser_gash", "")
        isStoreUrl = MMKV.defaultMMKV().decodeBool("browser_store", false)

        // Removing the keys right after reading them stops a later opening from reusing stale
        // parameters.
        MMKV.defaultMMKV().removeValuesForKeys(
            arrayOf(
                "browser_url",
                "browser_is_h5_game",
                "browser_game_name",
                "browser_game_id",
                "browser_store",
                "browser_gash"
            )
        )
        // The gash check comes before the empty-URL check, so cached HTML is shown even when no
        // URL was passed.
        if (gash == "gash") {
            isGash = true
            initViews()
            setH5FullScreen()
            return
        }
        // With no URL and no gash content there is nothing to show, so the fragment pops without
        // building its views.
        if (TextUtils.isEmpty(url)) {
            pop()
            return
        }
        initViews()
        setH5FullScreen()
    }

    //设置H5游戏全屏
    private fun setH5FullScreen() {
        if (isH5) {
            // Full screen and the hidden status bar apply only when the host is MainActivity;
            // onStop turns full screen off again.
            when (_mActivity) {
                is MainActivity -> {
                    (_mActivity as MainActivity).setFullScreen(true)
                    val statusBar = requireView().findViewById<View>(R.id.v_status);
                    statusBar.visibility = View.GONE
                }
            }
            val toolbar = requireView().findViewById<LinearLayout>(R.id.ll_toolbar)
            toolbar.visibility = View.GONE
            // ajsi is already set here, because initViews (and with it initWebView) runs before
            // this method.
            ajsi?.setGameid(gameId);
        }

    }

    override fun onStop() {
        super.onStop()
        when (_mActivity) {
            is MainActivity -> {
                (_mActivity as MainActivity).setFullScreen(false)
            }
        }
    }

    private fun initViews() {
        if (!isStoreUrl && UserInfoModel.isLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            val username = userInfo?.username ?: ""
            val token = userInfo?.token ?: ""
            if (url.contains("?")) {
                url = url + "&username=" + username + "&token=" + token
            } else {
                url = url + "?username=" + username + "&token=" + token
            }
        }
        if (isH5) {
            // This is only an initial title; onReceivedTitle replaces it once the page reports its
            // own title.
            setTitle(gameName)
        }
        initWebView()

        requireView().findViewById<TextView>(R.id.tv_close_page)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pop()
                }
            })
        requireView().findViewById<ImageView>(R.id.ic_actionbar_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    actionBack()
                }
            })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.isDrawingCacheEnabled = true
        webView.webChromeClient = GameWebChromeClient()
        webView.webViewClient = MyWebViewClient()
        webView.setDownloadListener(MyWebViewDownLoadListener())
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        // Mixed content mode exists only from Lollipop, so older devices keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        val settings = webView.settings
        //support js
        settings.javaScriptEnabled = true

        //Load images automatically
        settings.blockNetworkImage = false

        //Allow content URL access
        settings.setAllowContentAccess(true)

        //Support Local Storage
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(true)

        //不保存密码
        settings.savePassword = false

        //不保存填写的表单数据
        settings.saveFormData = false

        //自适应屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // The gash case loads an HTML string cached under the key "gash", with a null base URL.
        if (isGash) {
            val asString = ACache.get(_mActivity).getAsString("gash")
            webView.loadDataWithBaseURL(null, asString, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url)
        }
        // The interface is created after loading has started and is registered under the name
        // returned by getInterface(). In the gash case its page URL is the unmodified url value.
        ajsi = JavaScriptInterface(this, _mActivity, webView)
        webView.addJavascriptInterface(ajsi, ajsi!!.getInterface())
        ajsi!!.setPageUrl(url)
    }

    override fun onBackPressedSupport(): Boolean {
        // H5 games get the back event through the page function backfatherpage, and the result of
        // super then decides whether the fragment handles the press.
        if (isH5) {
            if (webView != null) {
                webView.loadUrl("javascript:backfatherpage()");
            }
            return super.onBackPressedSupport()
        }
        actionBack()
        // Returning true consumes the press, because actionBack has already either navigated the
        // WebView or popped.
        return true
    }

    private fun actionBack() {
        // After any in-page back step, the close button becomes visible so the user can leave the
        // whole page in one tap.
        if (webView != null && webView.canGoBack()) {
            val closeButton = requireView().findViewById<TextView>(R.id.tv_close_page)
            if (closeButton != null) {
                closeButton.visibility = View.VISIBLE
            }
            webView.goBack()
        } else {
            pop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            // Forwarding lifecycle calls lets the WebView pause and resume its content along with
            // the fragment.
            webView.onResume();
        }
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView.onPause();
        }
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super tears down the view hierarchy.
        if (webView != null) {
            webView.destroy()
        }
        super.onDestroyView()
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Runs on every navigation, so the interface always knows which page is showing.
            ajsi?.setPageUrl(url)
        }
    }

    private inner class MyWebViewDownLoadListener : DownloadListener {
        @SuppressLint("QueryPermissionsNeeded")
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // Downloads are handed to an external app through ACTION_VIEW. If no app can handle
            // the URI, the exception is swallowed and nothing happens.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    private inner class GameWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // progress is the synthetic view reference. The bar is shown and updated while loading
            // is below 100 and hidden once it reaches 100.
            if (progress != null) {
                if (newProgress < 100) {
                    val progressVisibility = requireView().findViewById<ProgressBar>(R.id.progress)
                    if (progressVisibility != null) {
                        progressVisibility.visibility = View.VISIBLE
                    }
                    val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                    if (progressBar != null) {
                        progressBar.progress = newProgress;
                    }

                }
                if (newProgress == 100) {
                    val progressVisibility = requireView().findViewById<ProgressBar>(R.id.progress)
                    if (progressVisibility != null) {
                        progressVisibility.visibility = View.GONE
                    }
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Every title the page reports replaces the toolbar title, including the game name set
            // for H5 pages.
            setTitle(title)
        }
    }

    // set toolbar title
    private fun setTitle(title: String) {
        val actionBarTitle = requireView().findViewById<TextView>(R.id.ic_actionbar_title)
        // The null check leaves the title unchanged if the layout has no title view.
        if(actionBarTitle != null) {
            actionBarTitle.text = title
        }
    }
}
