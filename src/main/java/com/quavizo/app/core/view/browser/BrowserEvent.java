package com.quavizo.app.core.view.browser;

/**
 * Which activity shows a given address.
 */
public class BrowserEvent {

    /**
     * Every address opens in BrowserActivity.
     */
    public static Class<?> getBrowserClass(String url) {
        return BrowserActivity.class;
    }
}
