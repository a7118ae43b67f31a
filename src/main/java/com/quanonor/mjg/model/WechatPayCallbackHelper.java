/*
 * Shared hand-off point for WeChat Pay results: a double-checked singleton that holds the
 * JavaScriptInterface or StoreFragment that started a payment. It broadcasts each
 * WeChatRespondBean to its Observable observers. Payers register themselves before starting, as
 * wechatZqhyPay does, and the relase methods clear the references.
 */
package com.quanonor.mjg.model;

import com.quanonor.mjg.pay.wechat.WeChatRespondBean;
import com.quanonor.mjg.ui.fragment.main.StoreFragment;

import java.util.Observable;

public class WechatPayCallbackHelper extends Observable {

    /**
     * Only the latest registration is kept, so a payment started from another page replaces the
     * earlier reference.
     */
    private JavaScriptInterface javaScriptInterface;
    private StoreFragment fragment;

    public StoreFragment getFragment() {
        return fragment;
    }

    public void setFragment(StoreFragment fragment) {
        this.fragment = fragment;
    }

    public void relaseFragment() {
        this.fragment = null;
    }

    public void setJavascriptInterface(JavaScriptInterface javascriptInterface) {
        this.javaScriptInterface = javascriptInterface;
    }

    public void relaseJavascriptInterface() {
        this.javaScriptInterface = null;
    }

    public JavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    private WechatPayCallbackHelper() {
    }

    private volatile static WechatPayCallbackHelper instance;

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

    public void notifyWechatCallBack(WeChatRespondBean wrb) {
        // setChanged must precede notifyObservers, or no observer is called.
        WechatPayCallbackHelper.getInstance().setChanged();
        WechatPayCallbackHelper.getInstance().notifyObservers(wrb);
    }
}
