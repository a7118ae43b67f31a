package com.quanonor.mjg.bean.rank

import com.google.gson.annotations.SerializedName

/**
 * @Description 列表标签
 */
data class BiaoQianArrayBean(
    @SerializedName("biaoqian")
    var biaoqian: String?="",
    @SerializedName("bgcolor")
    var bgcolor: String?=""
)
