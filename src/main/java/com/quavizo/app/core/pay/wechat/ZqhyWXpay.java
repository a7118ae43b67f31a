/*
 * Concrete plugin handler that names the plugin package and the bundled APK asset file for
 * AbstractWxPay.
 */
package com.quavizo.app.core.pay.wechat;

import android.app.Activity;

public class ZqhyWXpay extends AbstractWxPay {


    public static final String pakeageName = "com.quavizo.safepay";

    private static ZqhyWXpay mWXpay;

    private ZqhyWXpay(Activity context) {
        super(context, pakeageName);
    }

    /**
     * Creates a new instance on every call and replaces mWXpay, so each handler is bound to the
     * activity just passed.
     */
    public static ZqhyWXpay getWxpay(Activity activity){
        mWXpay = new ZqhyWXpay(activity);
        return mWXpay;
    }

    @Override
    String getPlugInFileName() {
        return "ZqhySafePay.apk";
    }

}
