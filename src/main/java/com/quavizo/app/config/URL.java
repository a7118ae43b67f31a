package com.quavizo.app.config;

import com.quanonor.mjg.http.HttpConfig;

/**
 * Server addresses of the audit mode: the same setting the main mode reads (HttpConfig.HTTP_URL).
 */
public class URL {

    /**
     * Where the audit repositories post their signed "data" field.
     */
    public static String getLhhOkGoHttpUrl() {
        return HttpConfig.INSTANCE.getHTTP_URL();
    }

    /**
     * Where the Rx requests (BaseRequest) post.
     */
    public static String getOkGoHttpUrl() {
        return HttpConfig.INSTANCE.getHTTP_URL();
    }
}
