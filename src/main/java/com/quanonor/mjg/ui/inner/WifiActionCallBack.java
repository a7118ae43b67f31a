package com.quanonor.mjg.ui.inner;

/**
 * Wifi相关操作回调
 */

public interface WifiActionCallBack {

    /**
     * 操作Wifi
     */
    void onAction();
}
