package com.quavizo.app.network.utils;

import com.quanonor.mjg.http.SignUtils;
import com.quanonor.mjg.utils.TgidUtils;

import java.util.Map;

/**
 * Request signing and the channel ids sent with every request: the main mode's SignUtils and
 * TgidUtils, so both modes speak the same protocol.
 */
public class AppUtils {

    /**
     * The channel written into the installed package.
     */
    public static String getChannelFromApk() {
        return TgidUtils.INSTANCE.getChannelFromApk();
    }

    /**
     * The channel in use now.
     */
    public static String getTgid() {
        return TgidUtils.INSTANCE.getTgid();
    }

    public static String getSignKey(Map<String, String> params) {
        return SignUtils.INSTANCE.getSignKey(params);
    }

    public static String MapToString(Map<String, String> params) {
        return SignUtils.INSTANCE.mapToString(params);
    }
}
