package com.quavizo.app.config;

/**
 * The H5 payment in progress.
 */
public class OnPayConfig {

    public static String outTradeNo;
    /**
     * 0 while the payment is open.
     */
    public static int payState;
    /**
     * "alipay" or "wechat".
     */
    public static String payType;

    public static void setPayConfig(String outTradeNo, int payState, String payType) {
        OnPayConfig.outTradeNo = outTradeNo;
        OnPayConfig.payState = payState;
        OnPayConfig.payType = payType;
    }
}
