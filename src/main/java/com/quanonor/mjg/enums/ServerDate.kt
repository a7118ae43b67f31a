/*
 * Names today, tomorrow and past server-opening lists for BT, discount and H5 games.
 */
package com.quanonor.mjg.enums

enum class ServerDate {
    BT_TODAY, //今日开服
    BT_TOMORROW, //明日开服
    BT_HISTORY, //以往开服
    DISCOUNT_TODAY,
    DISCOUNT_TOMORROW,
    DISCOUNT_HISTORY,
    H5_TODAY,
    H5_TOMORROW,
    H5_HISTORY,
    ;
}
