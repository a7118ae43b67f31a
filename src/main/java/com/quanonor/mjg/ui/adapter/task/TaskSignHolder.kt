/*
 * Binds one day entry of a SignBean list. setDatas builds a date label from day_time, swaps in
 * today or tomorrow text when is_today says so, and writes the points. It then colours the divider
 * and the points badge according to is_sign.
 */
package com.quanonor.mjg.ui.adapter.task

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.task.SignBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class TaskSignHolder(itemView: View) : SimpleViewHolder<SignBean>(itemView) {

    override fun setDatas(mDatas: MutableList<SignBean>?, position: Int) {
        // Marks this holder as not recyclable, so RecyclerView keeps it out of reuse while the
        // flag stays false.
        setIsRecyclable(false)
        super.setDatas(mDatas, position)
        // get throws when position lies outside mDatas, so the caller must pass a valid index into
        // the list.
        mDatas?.get(position)?.let { data ->
            var day = if (data.day_time?.length == 4) {
                "${data.day_time?.substring(0, 2) ?: ""}-${data.day_time?.substring(2, 4) ?: ""}"
            } else {
                ""
            }
            // A four-character day_time such as 0312 becomes 03-12, and any other length gives an
            // empty label. is_today 1 or 2 then replaces the label with 今天 or 明天, while a null
            // is_today is read as 0 and keeps the date.
            when (data.is_today ?: "0") {
                "1" -> {
                    day = "今天"
                }
                "2" -> {
                    day = "明天"
                }
            }
            itemView?.run {
                findViewById<TextView>(R.id.tv)?.text = data.intergral
                findViewById<TextView>(R.id.tv_day)?.text = day
                findViewById<TextView>(R.id.tv)?.text = data.intergral ?: ""
                // The divider is hidden only at position 29 and shown at every other position.
                findViewById<View>(R.id.v)?.visibility = if (position == 29) View.GONE else View.VISIBLE
                // Only is_sign 1 gives the yellow divider and the has_get badge. A null or any
                // other value gives the gray divider and the not_get badge.
                when (data.is_sign ?: "0") {
                    "1" -> {
                        findViewById<View>(R.id.v).setBackgroundResource(R.drawable.shape_bg_v_task_divided_yellow)
                        findViewById<TextView>(R.id.tv)?.setBackgroundResource(R.mipmap.ic_task_score_has_get)
                    }
                    else -> {
                        findViewById<View>(R.id.v).setBackgroundResource(R.drawable.shape_bg_v_task_divided_gray)
                        findViewById<TextView>(R.id.tv)?.setBackgroundResource(R.mipmap.ic_task_score_not_get)

                    }
                }
            }
        }
    }
}
