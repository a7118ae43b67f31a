package com.quanonor.mjg.pay.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付
 * Stand-in: the Alipay payment service is not rebuilt here, so pay() never pays. It answers the
 * way the service does, through the handler the caller passes (what = 1, obj = the result
 * string), with resultStatus 6001: the order is left unpaid.
 */
public class AliPayInstance {

    public static final int SDK_PAY_FLAG = 1;

    private static final String RESULT_UNPAID = "resultStatus={6001};memo={};result={}";

    private volatile static AliPayInstance instance;

    private AliPayInstance() {
    }

    public static AliPayInstance getInstance() {
        if (instance == null) {
            synchronized (AliPayInstance.class) {
                if (instance == null) {
                    instance = new AliPayInstance();
                }
            }
        }
        return instance;
    }

    public void pay(Activity activity, String payInfo, Handler handler) {
        handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, RESULT_UNPAID));
    }
}
