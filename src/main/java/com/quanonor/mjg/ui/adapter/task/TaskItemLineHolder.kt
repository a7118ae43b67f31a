/*
 * Holds a list row that binds no data of its own, relying entirely on SimpleViewHolder.
 */
package com.quanonor.mjg.ui.adapter.task

import android.view.View
import com.quanonor.mjg.bean.task.TaskUIBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class TaskItemLineHolder(itemView: View?) : SimpleViewHolder<TaskUIBean>(itemView) {

}
