/*
 * Lists the app's navigation targets as enum constants: a reserved NULL entry, then activities,
 * then fragment screens. Pages refers to some of these entries under PAGE_FRAGMENT names.
 */
package com.quanonor.mjg.enums

// UI 界面一级分页导航
enum class UIPages {
    //保留
    NULL,
    //UI 界面
    MAIN_ACT,
    //启动测试页
    TEST_ACT,
    //UI 碎片
    TEST_F,
    MAIN_F,
    USER_F,
    LOGIN_F,
    REGISTER_F,
    FORGET_PWD_F,
    AGREEMENT_F,
    APPLY_FOR_FEEDBACK_CENTER_F,
    DOWNLOAD_CENTER_F,
    GAME_CENTER_F,
    GAME_SEARCH_F,
    KEFU_F,
    FEEDBACK_F,
    APP_SHARE_F,
    SHARE_PARTNER_F,
    GAME_DETAIL_F,
    USERINFO_F,
    STORERMB_F,
    SCORECENTER_F,
    ORDER_LIST_F,
    APP_COMMENT_F,
    ACTIVE_CENTER_F,
    MY_GAME_F,
    MY_GAME_FAVORITE_F,
    MY_GAME_CARD_F,
    MY_GAME_COUPON_F,
    MESSAGE_F,
    SAVE_MONEY_F,
    IMAGE_F,
    ACTIVE_INFO_F,
    RECORD_F,
    NEWS_INFO_F,
    MESSAGE_INFO_F,
    COMMENT_REVIEW_RESULT_F,
    BROWSER_F,
    GAME_COLLECTION_F,
    STORE_FAILED,
    COOPERATION_PROPOSAL,
    PARTNER_TURN_F,
    GAME_COUPON_F,
    PAYPAL_RESULT_OK_F,
    PAYPAL_RISK_REQUEST_F,
    DEVELOPER_TOOL_F,
    SETTING_F,
    TASK_MANAGER_F,

    //新游预约
    NEW_GAME_BOOK_F,
    //游戏试玩
    GAME_TRY_PLAY_F,
    //我的游戏-游戏试玩
    MY_GAME_TRY_PLAY_F,
    DETAIL_GAME_TRY_PLAY_F,
    /**
     * Adding new entries after this one keeps the ordinal of every earlier entry; inserting in the
     * middle shifts all later ordinals.
     */
    TASK_GAME_TRY_PLAY_F;

}
