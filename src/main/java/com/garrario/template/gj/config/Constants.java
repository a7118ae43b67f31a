/*
 * Shared string constants: a preference name, the asset path of the bundled WeChat pay plugin APK,
 * and two option keys.
 */
package com.garrario.template.gj.config;

/**
 * 类描述：常量
 */

public class Constants {

    public static final String SP_COMMON_NAME = "SP_COMMON_NAME";

    public static final String PATH_ASSERT_WECHAT_PLUGIN="file:///android_asset/btgame_wechat_pay.apk";

    public static final String IS_SINGLE = "is_single";
    public static final String MAX_SELECT_COUNT = "max_select_count";

}
