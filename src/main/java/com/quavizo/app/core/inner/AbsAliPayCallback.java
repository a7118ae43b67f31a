package com.quavizo.app.core.inner;

/**
 * Outcome of one Alipay payment.
 */
public abstract class AbsAliPayCallback {

    public abstract void onAliPaySuccess();

    public abstract void onCancel();

    /**
     * @param resultStatus the status code Alipay answered
     */
    public abstract void onFailure(String resultStatus);
}
