package com.quanonor.mjg.bean.feedback

import com.google.gson.annotations.SerializedName

/**
 * 反馈分类及数量（kefu_fankui_cate）
 */
data class FeedBackInfoBean(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("count")
    var count: Int? = 0
)
