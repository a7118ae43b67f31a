/*
 * Defines the string tags for RxBus events. A poster and a subscriber are paired only when they
 * use the same tag text, so every value here is distinct and must stay so.
 */
package com.quanonor.mjg.extend.fields

// RxBus
object RxBusTags {
    const val RX_BUS_TO_RANK = "rx_bus_to_rank"  //资讯到排行榜
    const val RX_BUS_STORE_SUCCESS = "rx_bus_store_success"  //挂机成功
    const val RX_BUS_NET_STATE = "rx_bus_net_state"  //网络状态
    const val RX_BUS_JUMP = "rx_bus_jump"  //跳跃
    /**
     * The tag text ends in status_bar, and senders and receivers meet on this literal, not on the
     * constant name.
     */
    const val RX_BUS_APP_STATUS = "rx_bus_status_bar"  //状态信息
    const val RX_BUS_APP_UPDATE = "rx_bus_app_update"  //app更新
    const val RX_BUS_DRAG_VIEW = "rx_bus_drag_view"  //拖动
    const val RX_BUS_LANG = "rx_bus_language"
    const val RX_BUS_HOME_FLOAT = "rx_bus_home_float"
    const val RX_BUS_DOMAIN_OK = "rx_bus_domain_ok" //域名获取ok
    const val RX_BUS_PAGE_TURN = "rx_bus_page_turn"
    const val RX_BUS_SIGN_SCROLL = "rx_bus_sign_scroll"
    const val RX_BUS_MESSAGE = "rx_bus_message"
    const val RX_BUS_CANCEL_LIKE = "rx_bus_cancel_like"
    const val RX_BUS_MY_GAME_COUPON_DLG = "rx_bus_my_game_coupon_dlg"  //我的游戏-卡券-切换到可用游戏信息-去挂机
    const val RX_BUS_APPLY_DETAIL="rx_bus_apply_detail"
}
