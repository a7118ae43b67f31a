/*
 * Carries three string values, jump, out_trade_no and pay_url, which can be read or written
 * through the public fields or through matching accessors.
 */
package com.quanonor.mjg.bean.store;

public class PayUrlBean {

    public String jump;
    public String out_trade_no;
    public String pay_url;

    /**
     * Leaves all three fields null, so toString then prints each one as null inside the quotes.
     */
    public PayUrlBean() {
    }

    @Override
    public String toString() {
        return "PayUrlBean{" +
                "jump='" + jump + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", pay_url='" + pay_url + '\'' +
                '}';
    }

    /**
     * Every parameter is a String, so swapped arguments still compile; the order is jump,
     * out_trade_no, pay_url.
     */
    public PayUrlBean(String jump, String out_trade_no, String pay_url) {
        this.jump = jump;
        this.out_trade_no = out_trade_no;
        this.pay_url = pay_url;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
