package com.quanonor.mjg.enums

/**
 * 游戏类型枚举
 */
enum class GameTypeEnum {
    /**
     * Declaration order fixes ordinal() and values() order, so moving a constant changes both.
     */
    Recommend, //推荐栏（综合）
    BtGame, //BT游戏
    DiscountGame, //折扣游戏管理
    Html5Game, //H5游戏管理
    SingleGame //单机游戏
}
