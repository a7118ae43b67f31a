/*
 * Collects string keys for values the app stores in shared preferences, so every reader and writer
 * uses the same spelling. Renaming a constant is safe, but changing its string value leaves
 * entries saved under the old key unreachable.
 */
package com.quanonor.mjg.extend.fields;

public class SharedPrefsValues {
    public static final String SPLASH_INDEX = "BTGame_splash_index";
    public static final String Last_app_version_time = "Last_app_version_time";
    /**
     * This key differs from generalSettings only in letter case, and keys are case-sensitive, so
     * the two name separate entries.
     */
    public static final String LHHgeneralSettings = "BTgame_GeneralSettings";
    public static final String GameDetailWriteCommentTips = "GameDetail_Write_Comment_Tips";
    public static final String lastUserName = "lastUserName";
    public static final String lastPassword = "lastPassword";
    public static final String isGudie = "isGudie";
    public static final String isGudie2 = "isGudie2";
    public static final String isGudieCps = "isGudieCps";
    public static final String client_id = "client_id";
    public static final String lastToken = "lastToken";
    public static final String auth = "auth";
    public static final String DownLoadApkPath = "downLoadApkPath";
    public static final String IsDownLoadApk = "isDownLoadApk";
    /**
     * These two keys carry a version suffix in their stored string, unlike the constant names, so
     * they refer to different entries from any key without the suffix.
     */
    public static final String isGudieView = "BTGame_main_guide_v2";
    public static final String isGudieGame = "BTGame_game_guide_v2";
    public static final String MaxDiscountGameid = "max_discount_gameid";
    public static final String MaxH5Gameid = "max_h5_gameid";

    public static final String last_login_username = "last_login_username";
    public static final String generalSettings = "BTGame_GeneralSettings";
    public static final String isGudieCps2 = "isGudieCps2";
    public static final String lastAuth = "lastAuth";
}
