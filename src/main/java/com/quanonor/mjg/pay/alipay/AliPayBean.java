/*
 * Holds the Alipay order-info string read from the pay_str key of a JSON object. prase never
 * returns null: a null object gives a bean whose pay_str is null, and a missing key gives
 * optString's empty string.
 */
package com.quanonor.mjg.pay.alipay;

import org.json.JSONObject;

/**
 * 支付宝支付Bean
 */
public class AliPayBean {

    /**
     * 支付宝订单信息串
     */
    private String pay_str;

    /**
     * 解析AliPayBean
     *
     * @param jsonObject
     * @return
     */
    public static AliPayBean prase(JSONObject jsonObject) {
        AliPayBean bean = new AliPayBean();
        if (jsonObject == null)
            return bean;
        bean.pay_str = jsonObject.optString("pay_str");
        return bean;
    }

    public String getPay_str() {
        return pay_str;
    }
}
