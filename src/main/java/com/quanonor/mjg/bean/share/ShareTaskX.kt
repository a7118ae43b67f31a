/*
 * Pairs an index_v value with a task_id, both kept as strings.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

data class ShareTaskX(
    @SerializedName("index_v")
    var indexV: String? = "",
    @SerializedName("task_id")
    var taskId: String? = ""
)
