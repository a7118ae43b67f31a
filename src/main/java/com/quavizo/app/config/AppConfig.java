/*
 * Holds app-wide settings: agreement and cooperation page URLs from string resources, plus mutable
 * static flags for a timestamp and whether non-Wi-Fi video play and game download are allowed.
 */
package com.quavizo.app.config;

import com.blankj.utilcode.util.Utils;
import com.quanonor.mjg.R;

/**
 * The URLs are read once, when the class first loads, so Utils must already hold the Application
 * by then.
 */
public class AppConfig {
    //APP用户注册协议地址URL
    public static final String APP_REGISTRATION_PROTOCOL = Utils
            .getApp()
            .getResources()
            .getString(R.string.url_register_agreement_page);

    //APP隐私协议地址URL
    public static final String APP_PRIVACY_PROTOCOL = Utils
            .getApp()
            .getResources()
            .getString(R.string.url_privacy_agreement_page);

    //APP商务合作地址URL
    public static final String APP_BUSINESS_COOPERATION = Utils
            .getApp()
            .getResources()
            .getString(R.string.url_business_cooperation_page);
    
    //时间戳
    public static long TIME_STAMP = 0L;

    //是否允许在非wifi情况下在线播放视频 默认为 false
    public static boolean IS_ALLOW_NON_WIFI_PLAY_VIDEO = false;

    //是否允许在非wifi情况下下载游戏 默认为 false
    public static boolean IS_ALLOW_NON_WIFI_DOWNLOAD_GAME = false;
}
