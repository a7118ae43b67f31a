/*
 * Holds home-page display settings as static fields shared across the process. The int switches
 * start at 0 and, like the colour and URL fields, are not final, so any code can change them at
 * run time. The final strings are fixed image file names for the tab icons, the game-list button
 * and the top background.
 */
package com.quanonor.mjg.ui;

/**
 * ================================================
 * 首页驱动图标配置文件
 * <p>
 * ================================================
 */

public class HomePageIconsConfigs {

    public static final String KEY = "HomePageIconsConfigs_Key";

    //插屏
    public static int INTERSTITIAL_SWITCH = 0;

    //顶部滚动通知
    public static int APP_HEADER_INFO_SWITCH = 0;

    //底部弹层
    public static int APP_BOTTOM_INFO_SWITCH = 0;

    //内部游戏列表 页面图标开关
    public static int GAME_BUTTON_COLOR_SWITCH = 0;
    /**
     * Default colour of the game-list button, as a hex RGB string.
     */
    public static String BUTTON_GAME_COLOR = "#ff8f19";
    public static final String BUTTON_GAME_LIST = "button_game_list.png";
    /**
     * Empty until some other code assigns it, since the field is not final.
     */
    public static String BUTTON_GAME_LIST_URL = "";

    //圆形图标
    public static int CONTAINER_ICON_SWITCH = 0;

    //首页 驱动图标名称
    public static final String IC_MAIN_TAB_NEW = "ic_main_tab_new.png";
    public static final String IC_MAIN_TAB_GAME = "ic_main_tab_game.png";
    public static final String IC_MAIN_TAB_USER = "ic_main_tab_user.png";

    public static final String IC_MAIN_TAB_NEW_IN = "ic_main_tab_new_in.png";
    public static final String IC_MAIN_TAB_USER_IN = "ic_main_tab_user_in.png";

    public static final String IC_MAIN_TAB_HOME_IN = "ic_main_tab_home_in.png";
    public static final String IC_MAIN_TAB_MESSAGE_IN = "ic_main_tab_message_in.png";
    public static final String IC_MAIN_TAB_HOME = "ic_main_tab_home.png";
    public static final String IC_MAIN_TAB_MESSAGE = "ic_main_tab_message.png";

    public static final String IMG_TOP_BG = "img_top_bg.png";

}
