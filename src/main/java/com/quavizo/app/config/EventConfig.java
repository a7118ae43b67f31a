/*
 * Defines fixed integer codes that label app events such as login, network state, sharing,
 * downloads, installs, page tracking and forum posts. The codes fall into bands: 1000x for network
 * state, 200xx for app actions, 30000 for audit login and 80000 for page state. Every value is
 * distinct.
 */
package com.quavizo.app.config;

public class EventConfig {


    // 用户登录成功
    public static final int USER_LOGIN_EVENT_CODE = 20000;
    // 刷新服务器列表全局变量
    public static final int REFRESH_API_SERVICE_EVENT_CODE = 20001;
    // 网络状态监控--错误
    public static final int NET_STATE_ERROR_EVENT_CODE = 10002;
    // 网络状态监控--网络可用
    public static final int NET_STATE_OK_EVENT_CODE = 10001;
    //审核服登录
    public static final int AUDIT_USER_LOGIN_EVENT_CODE = 30000;
    //分享--邀好友下载游戏
    public static final int SHARE_INVITE_EVENT_CODE = 20010;
    //分享-- 微信回调
    public static final int SHARE_WECHAT_CALLBACK_EVENT_CODE = 20011;
    //添加/读取下载
    public static final int ACTION_ADD_DOWNLOAD_EVENT_CODE = 20020;
    /**
     * Reading a download uses the add-download code plus one.
     */
    public static final int ACTION_READ_DOWNLOAD_EVENT_CODE = 20021;
    //App 安装 发送通知
    public static final int APP_INSTALL_EVENT_CODE = 20030;
    //页面埋点状态事件
    public static final int PAGE_STATE_EVENT_CODE = 80000;

    //刷新试玩的最后一条id
    public static final int REFRESH_TRY_GAME_LAST_ID_EVENT_CODE = 20040;

    //社区论坛开服问题
    public static final int POST_NEW_GAME_QUESTION_EVENT_CODE = 20050;//问题
    public static final int POST_NEW_GAME_ANSWER_EVENT_CODE = 20051;//回答
}
