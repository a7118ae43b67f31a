/*
 * Shows a section title from a TaskUIBean, either through setDatas with a list and an index or
 * through setData with a single item. A null title is shown as empty text.
 */
package com.quanonor.mjg.ui.adapter.task

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.task.TaskUIBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class TaskTitleHolder(itemView: View?) : SimpleViewHolder<TaskUIBean>(itemView) {

    override fun init() {
        super.init()
    }

    override fun setDatas(mDatas: MutableList<TaskUIBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // get throws when position lies outside mDatas.
        mDatas?.get(position)?.let { data ->
            itemView?.findViewById<TextView>(R.id.tv_title)?.text = data.title?:""
        }
    }

    fun setData(mDatas: TaskUIBean?, position: Int) {
            mDatas?.let { data ->
                itemView?.findViewById<TextView>(R.id.tv_title)?.text = data.title?:""
            }
    }
}
