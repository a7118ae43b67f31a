/*
 * Holds sign-in summary values as strings, each empty by default.
 */
package com.quanonor.mjg.bean.task

class TaskSignData{
    var continued_days : String = ""//连续签到天数
    var intergral_num : String = ""//剩余积分
    var intergral_next : String = ""//明天送积分
    var coupon_intro : String = ""//礼包详情
}
