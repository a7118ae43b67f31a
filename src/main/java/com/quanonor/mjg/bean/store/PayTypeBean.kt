package com.quanonor.mjg.bean.store

/**
 * 支付方式
 */
data class PayTypeBean(
    var name: Int = 0,   //名称
    var icon: Int = 0,   //图标
    var payType: Int = 0,
    var payTypeCodeId: Int = 0,
    var isNextPage: Boolean = false,  //是否下级页面
    var isSuccessPay: Boolean = false,  //成功入款导量
    var isNormal: Boolean = true //正常显示
)
