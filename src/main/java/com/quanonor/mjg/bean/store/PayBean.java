/*
 * Holds three string values in a mutable object with plain getters and setters; nothing is checked
 * or defaulted, so each value stays null until set.
 */
package com.quanonor.mjg.bean.store;

public class PayBean {

    private String pay_str;
    private String out_trade_no;
    private String wx_url;

    /**
     * Accessor names keep the underscores, so the bean property names match the field names
     * exactly.
     */
    public String getPay_str() {
        return pay_str;
    }

    public void setPay_str(String pay_str) {
        this.pay_str = pay_str;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }
}
