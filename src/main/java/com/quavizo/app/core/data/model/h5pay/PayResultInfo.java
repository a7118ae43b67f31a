package com.quavizo.app.core.data.model.h5pay;

/**
 * Payment result handed back to the H5 page as JSON.
 */
public class PayResultInfo {

    /**
     * 1 paid, 2 failed, 3 cancelled.
     */
    private int result;
    private String message;
    /**
     * 1 Alipay, 3 WeChat.
     */
    private int payMethod;

    public PayResultInfo(int result, String message, int payMethod) {
        this.result = result;
        this.message = message;
        this.payMethod = payMethod;
    }
}
