/*
 * Immutable holder for one WeChat payment response: the trade number, the return code and the
 * return message. The constructor sets all three once, and the getters only read them.
 */
package com.quanonor.mjg.pay.wechat;

/**
 * 微信支付结果，由 AppReciverZq 交给 WechatPayCallbackHelper 的观察者
 */
public class WeChatRespondBean {

    private String out_trade_no;
    private String return_code;  // 支付结果：SUCCESS、CANCEL 等
    private String return_msg;   // 错误信息

    public WeChatRespondBean(String out_trade_no, String return_code, String return_msg) {
        this.out_trade_no = out_trade_no;
        this.return_code = return_code;
        this.return_msg = return_msg;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
