package com.quavizo.app.core.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavizo.app.core.inner.AbsAliPayCallback;
import com.quanonor.mjg.pay.alipay.Result;

/**
 * Alipay for the H5 bridge, over the main mode's AliPayInstance (which answers through a Handler
 * with the raw result string; the payment service is not rebuilt, so it answers unpaid).
 */
public class AliPayInstance {

    private static final AliPayInstance INSTANCE = new AliPayInstance();

    private AliPayInstance() {
    }

    public static AliPayInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Interface version v1.
     */
    public void pay(Activity activity, String payStr, AbsAliPayCallback callback) {
        com.quanonor.mjg.pay.alipay.AliPayInstance.getInstance().pay(activity, payStr, resultHandler(callback));
    }

    /**
     * Interface version v2; the result arrives the same way.
     */
    public void payV2(Activity activity, String payStr, AbsAliPayCallback callback) {
        pay(activity, payStr, callback);
    }

    /**
     * 9000 paid, 6001 cancelled, anything else failed.
     */
    private static Handler resultHandler(AbsAliPayCallback callback) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String status = new Result((String) msg.obj).resultStatus;
                if ("9000".equals(status)) {
                    callback.onAliPaySuccess();
                } else if ("6001".equals(status)) {
                    callback.onCancel();
                } else {
                    callback.onFailure(status);
                }
            }
        };
    }
}
