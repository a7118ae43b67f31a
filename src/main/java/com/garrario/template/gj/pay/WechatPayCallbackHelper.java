/*
 * Holds, in one shared instance, the single listener that receives the success or failure of a
 * WeChat payment; callers register it with setOnPayResultListener and read it back with
 * getOnPayResultListener.
 */
package com.garrario.template.gj.pay;

import java.util.Observable;

public class WechatPayCallbackHelper extends Observable {

    public interface OnPayResultListener{

        void onSuccess();

        void onFail(String code,String msg);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WechatPayCallbackHelper instance;
    private OnPayResultListener onPayResultListener;

    private WechatPayCallbackHelper() {
    }

    public static WechatPayCallbackHelper getInstance() {
        if (instance == null) {
            synchronized (WechatPayCallbackHelper.class) {
                if (instance == null) {
                    instance = new WechatPayCallbackHelper();
                }
            }
        }
        return instance;
    }

    public OnPayResultListener getOnPayResultListener() {
        return onPayResultListener;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one, and null clears it.
     */
    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }
}
