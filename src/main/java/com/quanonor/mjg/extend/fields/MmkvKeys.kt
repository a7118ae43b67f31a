/*
 * Gathers the string keys for values kept in MMKV storage and passed between screens, grouped by
 * feature: login, update prompts, filters, browser games, game details and trial tasks. The
 * literal text, not the constant name, is the key that is actually read and written. Every value
 * in this object is distinct, so no two constants reach the same entry. Keep new values distinct
 * as well. Changing an existing literal leaves anything written under the old text out of reach.
 */
package com.quanonor.mjg.extend.fields

object MmkvKeys {
    const val LANGUAGE = "app_language"  //应用语言

    //用户信息
    const val LOGIN_USERNAME_KEY = "login_username"
    const val LOGIN_AUTH_KEY = "login_auth"
    const val LOGIN_TOKEN_KEY = "login_token"


    const val LAST_LOGIN_USERNAME = "login_last_username" //最近登录的用户名
    const val DEVICE_ID_KEY = "device_id"
    const val IP_KEY = "key_ip"
    const val IS_SHOWED_NEW_USER_GIFT = "is_showed_new_user_gift"  //新用户礼包弹窗展示状态

    const val STORE_TIPS_HIDE = "store_tips_hide" //首次挂机提示不再提醒
    const val STORE_RATES = "store_rates" //Store一日收益
    const val FIRST_INSTALL = "first_install" //首次下载
    const val INSTALL_TIME = "install_time"
    const val GUIDE_MAIN_BOTTOM = "guide_main_bottom"
    const val NOTIFICATION_TIPS_SHOW = "notification_tips_show"
    const val APPLY_REWARD_RECORD = "apply_reward_record"

    //筛选条件
    const val INIT_MIN_AMOUNT = "init_min_amount" //最小金额
    const val INIT_MIN_REG_TIME = "init_min_reg_time" //最低注册时
    const val INIT_SORT_TYPE = "init_sort_type" //排序默认值
    const val INIT_HOME_SHOW_PAGE_FIRST = "init_home_show_page_first"  //进入首页显示指定的tab

    const val SHARE_REGISTER_URL = "share_register_url"  //注册地址
    const val SHARE_COUNT = "share_count" //邀请人数

    const val LAST_UPDATE_DATA = "last_update_tip_data"
    const val LAST_UPDATE_APK_PATH = "last_update_tip_apk_path"
    /**
     * Resolves to text ending in _time, not _tips, so look up any stored entry by that literal.
     */
    const val LAST_UPDATE_TIPS = "last_update_tip_time" //更新提示
    const val LAST_UPDATE_VERSION = "last_update_version"
    const val RECORD_TABS_IS_COIN = "record_tabs_is_coin" //记录Tab显示 。true｜币建卡 | 游戏币交易  ；false｜充值记录 | 交易记录

    const val USER_ACCOUNT_SAVE = "user_account_save"
    const val USER_PWD_SAVE = "user_pwd_save"
    const val USER_TIME_SAVE = "user_time_save"
    const val COMMENT_UID = "comment_uid"


    //启动配置
    const val SPLASH_INDEX_KEY = "splash_index"
    const val SPLASH_TURN_TIME = "splash_turn_time" //跳过按钮生效秒数

    //通信
    const val GAME_TYPE_KEY = "game_type" //游戏分类：bt type
    const val GAME_ID_KEY = "game_id" //游戏id id

    //浏览器游戏
    const val BROWSER_URL = "browser_url" //网址
    const val BROWSER_GAME_ID = "browser_game_id" //游戏Id
    const val BROWSER_GASH = "browser_gash" //钱
    const val BROWSER_STORE = "browser_store"
    const val BROWSER_IS_H5_GAME = "browser_is_h5_game"  //h5游戏？
    const val BROWSER_GAME_NAME = "browser_game_name"

    //审核结果
    const val COMMENT_REVIEW_RESULT_COMMENT_ID = "comment_review_result_title"
    const val COMMENT_REVIEW_RESULT_VERIFY_STATUS = "comment_review_result_content"

    //游戏活动信息
    const val GAME_ACTIVE_INFO_ID = "game_active_info_id"
    const val GAME_ACTIVE_INFO_TYPE = "game_active_info_type" //h5游戏类型

    //游戏卡券
    const val GAME_COUPON_ID = "game_coupon_id"

    //消息通知
    const val NEW_USER_GIFT_NOT_SHOW = "new_user_gift_not_show" //当前用户第一次进入app不显示新用户礼包
    const val NEWS_INFO_ID = "news_info_id"
    const val MESSAGE_INFO_TITLE = "message_info_title"
    const val MESSAGE_INFO_CONTENT = "message_info_content"


    //游戏收藏-游戏store
    const val GAME_COLLECTION_ID = "game_collection_id"
    /**
     * The literal repeats the constant's spelling, and that spelling is the stored key. Correcting
     * it only in one place would split reads from writes.
     */
    const val GAME_COLLECTION_TYEP = "game_collection_tyep"
    const val STORE_FAILED_SHOW_TIME = "store_failed_show_time"

    //游戏中心-游戏类型：bt discount...
    const val GAME_CENTER_TYPE = "game_center_type"

    //游戏详情
    const val GAME_DETAIL_ID = "game_detail_id" //bt游戏id
    const val GAME_DETAIL_FROM_SDK = "game_detail_from_sdk"  //SDK跳转过来的
    /**
     * This key shares its comment with GAME_DETAIL_FROM_SDK but is a separate entry, so each must
     * be written and read on its own.
     */
    const val GAME_DETAIL_PKG_SDK = "game_detail_pkg_sdk"  //SDK跳转过来的
    const val GAME_DETAIL_TYPE = "game_detail_type"  //bt discount html5
    const val GAME_DETAIL_COMMENT_OUT = "game_detail_comment_out"
    const val GAME_DETAIL_IS_CARD = "game_detail_is_card"
    const val GAME_DETAIL_IS_ACTIVE = "game_detail_is_active"

    //领取下载链接
    const val GAME_DOWNLOAD_URL_TGID = "game_download_url_tgid"
    const val GAME_DOWNLOAD_URL = "game_download_url"

    //试玩任务管理类
    const val TRIAL_DETAIL_ID="trial_detail_id"
    const val TRIAL_DETAIL_TASK_GAMEID="trial_detail_task_gameid"
    const val TRIAL_DETAIL_TASK_TTID="trial_detail_task_ttid"
    const val TRIAL_DETAIL_TASK_GAMENAME="trial_detail_task_gamename"
    const val TRIAL_DETAIL_STATUS="trial_detail_status"

}
