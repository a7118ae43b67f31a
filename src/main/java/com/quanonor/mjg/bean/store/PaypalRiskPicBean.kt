package com.quanonor.mjg.bean.store

/**
 * 强提typeSet
 */
data class PaypalRiskPicBean(
    var type: Int = 0,          //类型 正面、反面，
    var imageType: Int = 0,         //月份类型 本地，本月，信用卡，下个月
    var localUrl: String? = null,        //本地图片
    var httpUrl: String? = null,            //接口返回的图片
    var pic_id: String? = null,            //图片id
)
