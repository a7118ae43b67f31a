/*
 * Holds the eight string fields of a WeChat payment order, filled from a JSON object by prase.
 * Keys missing from the JSON become empty strings through optString. A null JSON object instead
 * gives a bean whose fields all stay null. Non-string JSON values are stored in their string form,
 * so a total_fee of 100 is kept as "100". toString prints every field, including the signature,
 * under the label "WechatPay".
 */
package com.quanonor.mjg.pay.wechat;

import org.json.JSONObject;

/**
 * 微信支付Bean
 */
public class WechatPayBean {
    private String body;
    private String merchantId;
    private String nonce_str;
    private String out_trade_no;
    private String sign;
    private String sub_mch_notify_url;
    private String total_fee;
    private String wx_url;


    /*
     * out_trade_no ：订单号
     * body : 应用名称
     * total_fee : 金额
     * sub_mch_notify_url:微信支付通知回调地址
     * wx_url: 微信对应请求服务地址前缀
     * nonce_str:随机串
     * merchantId : 渠道商ID
     * sign ：签名
     */

    /**
     * 解析WechatPayBean
     *
     * @param jsonObject
     * @return
     */
    public static WechatPayBean prase(JSONObject jsonObject) {
        WechatPayBean bean = new WechatPayBean();
        // A null argument is not an error: the caller gets a fresh bean with every field null.
        if (jsonObject == null)
            return bean;
        // optString never returns null for an absent key, so after this point each field holds
        // either the JSON value's text or "".
        bean.setBody(jsonObject.optString("body"));
        bean.setMerchantId(jsonObject.optString("merchantId"));
        bean.setNonce_str(jsonObject.optString("nonce_str"));
        bean.setOut_trade_no(jsonObject.optString("out_trade_no"));
        bean.setTotal_fee(jsonObject.optString("total_fee"));
        bean.setSign(jsonObject.optString("sign"));
        bean.setSub_mch_notify_url(jsonObject.optString("sub_mch_notify_url"));
        bean.setWx_url(jsonObject.optString("wx_url"));

        return bean;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSub_mch_notify_url() {
        return sub_mch_notify_url;
    }

    public void setSub_mch_notify_url(String sub_mch_notify_url) {
        this.sub_mch_notify_url = sub_mch_notify_url;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }

    @Override
    public String toString() {
        // Every field is printed, sign and notify URL included, with null fields shown as "null".
        return "WechatPay{" +
                "body='" + body + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", sign='" + sign + '\'' +
                ", sub_mch_notify_url='" + sub_mch_notify_url + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", wx_url='" + wx_url + '\'' +
                '}';
    }
}
