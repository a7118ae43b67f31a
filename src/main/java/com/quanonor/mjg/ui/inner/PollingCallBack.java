/*
 * Callback for a polling result, with status codes 0 for success and 1 for failure.
 */
package com.quanonor.mjg.ui.inner;

public interface PollingCallBack {

    /**
     *  成功状态值
     */
    int POLLING_SUCCESS = 0x00;

    /**
     *  失败状态值
     */
    int POLLING_FAILURE = 0x01;

    /**
     * 成功轮询
     */
    void onSuccess();

    /**
     * 失败轮询
     */
    void onFailure();
}
