/*
 * Opens a URL in a WebView with JavaScript and DOM storage enabled and a JavaScriptInterface28
 * bridge registered under the name that bridge reports. newInstance packs url, title, keepTitle
 * and gameid into an intent for the activity BrowserEvent picks, and initViews reads them back.
 * Back walks the WebView history first, and onDestroy destroys the WebView.
 */
package com.quavizo.app.core.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseActivity;

/**
 * Shows a web page (agreements, news, H5 games) with the H5 bridge (JavaScriptInterface28) under
 * the name it gives itself. The title bar shows the caller's title, or else the page's own.
 */
public class BrowserActivity extends BaseActivity {

    public static void newInstance(Activity activity, String url) {
        newInstance(activity, url, false, null, null);
    }

    /**
     * @param keepTitle true to keep the given title instead of the page's own
     */
    public static void newInstance(Activity activity, String url, boolean keepTitle, String title, String gameid) {
        // BrowserEvent chooses the activity from the URL; its code returns this class for every
        // URL.
        Intent intent = new Intent(activity, BrowserEvent.getBrowserClass(url));
        intent.putExtra("url", url);
        intent.putExtra("keepTitle", keepTitle);
        intent.putExtra("title", title);
        intent.putExtra("gameid", gameid);
        activity.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView title = findViewById(R.id.ic_actionbar_title);
        title.setText(getIntent().getStringExtra("title"));
        // The caller's title is kept only when asked for and non-empty; keepTitle true with a null
        // title still lets the page title fill the bar.
        boolean keepTitle = getIntent().getBooleanExtra("keepTitle", false) && !TextUtils.isEmpty(title.getText());
        findViewById(R.id.ic_actionbar_back).setOnClickListener(v -> onBackPressed());

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The gameid is set before registration; addJavascriptInterface exposes the bridge to the
        // page's JavaScript under the name getInterface returns.
        JavaScriptInterface28 bridge = new JavaScriptInterface28(this, mWebView);
        bridge.setGameid(getIntent().getStringExtra("gameid"));
        mWebView.addJavascriptInterface(bridge, bridge.getInterface());
        // Setting a plain WebViewClient makes link navigation load inside this WebView rather than
        // in an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page title arrives after loading starts, so without this check it would
                // overwrite a kept caller title.
                if (!keepTitle) {
                    title.setText(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Back goes through the page history first.
     */
    @Override
    public void onBackPressedSupport() {
        // mWebView is still null if back comes before initViews has run.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super releases the page it holds together with its bridge.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
