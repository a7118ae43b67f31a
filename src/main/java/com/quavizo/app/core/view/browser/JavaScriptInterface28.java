/*
 * Connects an embedded HTML5 page, shown in a platform android.webkit.WebView, to native payment,
 * navigation, share and jump handling. The page calls the @JavascriptInterface methods with JSON
 * strings. For payments, the JSON is parsed into PayInfoVo on the UI thread, the order number is
 * stored through OnPayConfig, and Alipay or WeChat Pay is started. If parsing or starting the
 * payment throws, the page gets a failure result immediately. Results otherwise come back through
 * the Alipay callback or through onWechatPayBack, which the host must call. All of these go to
 * onH5PayBack, which calls backtogame with result 1 for success, 2 for failure or 3 for cancel,
 * and method 1 for Alipay or 3 for WeChat.
 */
package com.quavizo.app.core.view.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanonor.mjg.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.config.OnPayConfig;
import com.quavizo.app.core.AppJumpAction;
import com.quavizo.app.core.data.model.h5pay.PayResultInfo;
import com.quavizo.app.core.data.model.user.PayInfoVo;
import com.quavizo.app.core.inner.AbsAliPayCallback;
import com.quavizo.app.core.pay.alipay.AliPayInstance;
import com.quavizo.app.core.tool.ToastT;
import com.quanonor.mjg.pay.wechat.WeChatRespondBean;
import com.quavizo.app.utils.compat.ResCompat;
import com.quavizo.app.core.pay.wechat.WeChatPayInstance;

import java.lang.reflect.Type;

/**
 * @Description: H5页面 JS调用方法
 */
public class JavaScriptInterface28 {
    /**
     * The activity is used for UI-thread dispatch, toasts, SDK calls and closing the page;
     * mWebView is the only channel back into page script.
     */
    private Activity mActivity;
    private WebView mWebView;

    private String gameid;

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public JavaScriptInterface28(Activity context, WebView webView) {
        this.mActivity = context;
        this.mWebView = webView;
    }

    /**
     * Bridge methods are called off the main thread, so the work is posted to the UI thread. A
     * bean whose isStateOK is false is ignored without any report to the page.
     */
    @JavascriptInterface
    public void aliPay(final String json) {
        Logger.e("aliPay");
        Logger.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<PayInfoVo>() {
                    }.getType();
                    PayInfoVo bean = gson.fromJson(json, objectType);
                    if (bean.isStateOK()) {
                        // The order number and the "alipay" tag are stored before the SDK is
                        // called, so they are set before any callback can run.
                        OnPayConfig.setPayConfig(bean.getData().getOut_trade_no(), 0, "alipay");
                        doAliPay(bean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a null getData() is reported to the page as Alipay failure
                    // (2, method 1), so the page is not left waiting.
                    onH5PayBack(2, "支付宝支付失败", 1);
                }
            }
        });
    }

    /**
     * Each Alipay outcome shows a toast and reports to the page with method 1. A failure appends
     * the SDK status after "---", so status "X" becomes "支付宝支付失败---X".
     */
    private void doAliPay(PayInfoVo.DataBean data) {
        AbsAliPayCallback callback = new AbsAliPayCallback() {
            @Override
            public void onAliPaySuccess() {
                ToastT.success(mActivity, ResCompat.getString(R.string.pay_success));
                onH5PayBack(1, "支付宝充值成功", 1);
            }

            @Override
            public void onCancel() {
                ToastT.normal(mActivity, ResCompat.getString(R.string.pay_cancel));
                onH5PayBack(3, "支付宝支付取消", 1);
            }

            @Override
            public void onFailure(String resultStatus) {
                Logger.e("resultStatus:" + resultStatus);
                ToastT.normal(mActivity, ResCompat.getString(R.string.pay_fail));
                onH5PayBack(2, "支付宝支付失败---" + resultStatus, 1);
            }
        };
        // 按支付宝接口版本选择支付方式，其他版本不处理
        if ("v1".equalsIgnoreCase(data.getVersion())) {
            AliPayInstance.getInstance().pay(mActivity, data.getPay_str(), callback);
        } else if ("v2".equalsIgnoreCase(data.getVersion())) {
            AliPayInstance.getInstance().payV2(mActivity, data.getPay_str(), callback);
        }
    }

    /**
     * Works like aliPay but tags the order "wechat". The outcome arrives later through
     * onWechatPayBack.
     */
    @JavascriptInterface
    public void wxPay(final String json) {
        Logger.e("wxPay");
        Logger.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<PayInfoVo>() {
                    }.getType();
                    PayInfoVo bean = gson.fromJson(json, objectType);
                    if (bean.isStateOK()) {
                        OnPayConfig.setPayConfig(bean.getData().getOut_trade_no(), 0, "wechat");
                        doWechatPay(bean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or start errors report WeChat failure (2, method 3) at once.
                    onH5PayBack(2, "微信支付失败", 3);
                }
            }
        });
    }

    /**
     * 返回，关闭当前页面
     */
    @JavascriptInterface
    public void h5Goback() {
        mActivity.finish();
    }

    @JavascriptInterface
    public String getInterface() {
        // Fixed string the page can read synchronously, because bridge methods may return strings.
        return "sdkcall";
    }

    /**
     * Only starts the WeChat SDK; the result returns through onWechatPayBack.
     */
    private void doWechatPay(PayInfoVo.DataBean dataBean) {
        WeChatPayInstance.getInstance().startPay(mActivity, dataBean);
    }

    /**
     * 微信支付回调
     *
     * @param callBack 微信支付结果
     */
    public void onWechatPayBack(WeChatRespondBean callBack) {
        // The return code is compared without regard to case. Any code other than the three
        // handled here produces no toast and no page call. On success or cancel the message sent
        // is the code itself, such as "CANCEL"; on failure it is return_msg.
        if ("SUCCESS".equalsIgnoreCase(callBack.getReturn_code())) {
            ToastT.success(mActivity, ResCompat.getString(R.string.pay_success));
            onH5PayBack(1, callBack.getReturn_code(), 3);
        } else if ("FAIL".equalsIgnoreCase(callBack.getReturn_code())) {
            Logger.e("resultStatus:" + callBack.getReturn_msg());
            ToastT.normal(mActivity, ResCompat.getString(R.string.pay_fail));
            onH5PayBack(2, callBack.getReturn_msg(), 3);
        } else if ("CANCEL".equalsIgnoreCase(callBack.getReturn_code())) {
            ToastT.normal(mActivity, ResCompat.getString(R.string.pay_cancel));
            onH5PayBack(3, callBack.getReturn_code(), 3);
        }
    }

    /**
     * Serialises the result with Gson and passes it as a single-quoted string argument to
     * backtogame. For example, a WeChat success becomes backtogame('{...}') with 1 and method 3.
     * If mWebView is null, the result is only logged.
     */
    private void onH5PayBack(int result, String message, int payMethod) {
        PayResultInfo resultInfo = new PayResultInfo(result, message, payMethod);
        Gson gson = new Gson();
        String json = gson.toJson(resultInfo);
        Logger.e("payBackToH5:json = " + json);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:backtogame(" + "'" + json + "')");
        }
    }


    /**
     * Passes the share type as a single-quoted string to the page's onShareResult, with the same
     * null guard.
     */
    public void onShareResultToJs(String type) {
        Logger.e("onShareResultToJs type = " + type);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:onShareResult(" + "'" + type + "')");
        }
    }


    @JavascriptInterface
    public void JumpAppAction(final String json) {
        Logger.e("AppJumpAction Json = " + json);
        // Bridge thread again, so the call moves to the UI thread before AppJumpAction uses the
        // activity.
        mActivity.runOnUiThread(() -> AppJumpAction(json));
    }

    private void AppJumpAction(String json) {
        // A new AppJumpAction is built on each call and interprets the raw JSON itself.
        AppJumpAction action = new AppJumpAction(mActivity);
        action.jumpAction(json);
    }
}
