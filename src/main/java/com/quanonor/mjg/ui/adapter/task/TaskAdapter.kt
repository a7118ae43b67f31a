/*
 * Shows a task list made of row kinds chosen from each TaskUIBean's type: 1 is a task, 2 is a
 * title, 3 is a divider line, and any other value maps to 0, which also gets a divider. Task and
 * title holders are handed the whole data list and their view type when created. Task rows also
 * carry the TaskManagerFragment as a view tag. Binding passes the bean and its position to
 * setData, and divider rows are never bound.
 */
package com.quanonor.mjg.ui.adapter.task

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.task.TaskUIBean
import com.quanonor.mjg.ui.fragment.main.task.TaskManagerFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder

class TaskAdapter(var mContext: Context, var fragment: TaskManagerFragment) : RecyclerView.Adapter<SimpleViewHolder<TaskUIBean>>() {

     /**
      * Public list read by position; the holders built in onCreateViewHolder are given this list
      * object at creation.
      */
     var data: MutableList<TaskUIBean> = ArrayList()

    override fun getItemViewType(position: Int): Int {
        // Types 1 to 3 pass through unchanged, and any other value, e.g. 5, becomes 0, which
        // onCreateViewHolder handles like a divider.
        return when (data[position].type) {
            // 任务条目
            1-> {
                1
            }
            // 标题
            2-> {
                2
            }
            // 分割线
            3-> {
                3
            }
            else -> {
                0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SimpleViewHolder<TaskUIBean> {
        var holder: SimpleViewHolder<TaskUIBean>? = null
        var view: View ?= null
        when (type) {
            2 -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_title, null)
                // Row heights are fixed: 42dp for titles, 62dp for tasks and 1 pixel for dividers,
                // all matching the parent's width.
                view!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(42f))
                holder = TaskTitleHolder(view)
                holder!!.setDatas(data, type)
            }
            1 -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_task, null)
                view!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(62f))
                holder = TaskHolder(view)
                // The fragment is stored on the view under R.id.tag_first before init() and
                // setDatas run.
                view!!.setTag(R.id.tag_first, fragment)
                holder!!.init()
                holder!!.setDatas(data, type)
            }
            else -> {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_line, null)
                view!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                holder = TaskItemLineHolder(view)
            }
        }
        // Every branch assigns holder, so this assertion holds.
        return holder!!
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<TaskUIBean>, position: Int) {

        val uibean = data!![position]

        // Only title and task rows are bound; divider rows stay as inflated.
        when (uibean!!.type) {
            2 -> {
                if (holder is TaskTitleHolder) {
                    holder.setData(uibean, position)
                }
            }
            1 -> {
                if (holder is TaskHolder) {
                    holder.setData(uibean, position)
                }
            }
        }
    }
}
