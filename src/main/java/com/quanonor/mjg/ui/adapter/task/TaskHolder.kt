/*
 * Binds one task row of a list. setData reads the item's task, picks a badge character and
 * background from task_icon, fills in the name and reward text, and switches the two action
 * buttons according to status. init reads the owning TaskManagerFragment from the row view's
 * R.id.tag_first tag, so that tag must be set before init runs for taps to reach the fragment.
 * Both buttons pass the same task to fragment.actionTask. Nothing is bound when the item has no
 * task.
 */
package com.quanonor.mjg.ui.adapter.task

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.task.TaskUIBean
import com.quanonor.mjg.ui.fragment.main.task.TaskManagerFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.xrlv.SimpleViewHolder

class TaskHolder(itemView: View?) : SimpleViewHolder<TaskUIBean>(itemView) {

    /**
     * Stays null unless init found a TaskManagerFragment in the tag, and while it is null the
     * click handlers do nothing.
     */
    var fragment: TaskManagerFragment? = null


    override fun init() {
        super.init()
        val fg = itemView?.getTag(R.id.tag_first)
        if (fg is TaskManagerFragment) {
            fragment = fg
        }
    }

    fun setData(data: TaskUIBean, position: Int) {
        data.task?.let { task->
            val isSimpleChinese = BTUtils.isSimpleChinese
            // Each listed code maps to one badge character. A null or unlisted task_icon shows 任.
            itemView?.findViewById<TextView>(R.id.tv_hanz)?.text = when (task.task_icon) {
                "nt_2"->{
                    if (isSimpleChinese) "设" else "設"
                }
                "nt_3"->{
                    if (isSimpleChinese) "邮" else "郵"
                }
                "dt_1"->{
                    if (isSimpleChinese) "评" else "評"
                }
                "dt_2"->{
                    if (isSimpleChinese) "储" else "儲"
                }
                "dt_3"->{
                    "登"
                }
                "dt_4"->{
                    if (isSimpleChinese) "兑" else "兌"
                }
                "nt_1"->{
                    "改"
                }
                else->"任"
            }

            // Backgrounds follow the same codes. nt_1 and any unlisted code share bg_task_hanz1,
            // so only the character tells them apart.
            itemView?.findViewById<TextView>(R.id.tv_hanz)?.setBackgroundResource(when (task.task_icon) {
                "nt_2"->{
                    R.drawable.bg_task_hanz2
                }
                "nt_3"->{
                    R.drawable.bg_task_hanz3
                }
                "dt_1"->{
                    R.drawable.bg_task_hanz4
                }
                "dt_2"->{
                    R.drawable.bg_task_hanz5
                }
                "dt_3"->{
                    R.drawable.bg_task_hanz6
                }
                "dt_4"->{
                    R.drawable.bg_task_hanz7
                }
                "nt_1"->{
                 R.drawable.bg_task_hanz1
                }
                else-> R.drawable.bg_task_hanz1
            })


            itemView?.findViewById<TextView>(R.id.tv_task_name)?.text = task.task_name


            // jianglijifen is used as a format string, with reward_intergral passed as its single
            // argument.
            itemView?.findViewById<TextView>(R.id.tv_task_score)?.text = mContext.getString(R.string.jianglijifen, task.reward_intergral)

            // Reset before the status branches, because only the 10 and 1 branches write a label
            // into tv_get.
            itemView?.findViewById<TextView>(R.id.tv_get)?.text = ""
            // A null status counts as 0, and any status other than 10 or 1 gets the same layout as
            // 0: tv_undo shown and enabled, the dot shown, tv_get hidden. Status 10 shows a
            // disabled tv_get reading yilingqu, and status 1 shows an enabled tv_get reading
            // lingqu. Both of these hide tv_undo and the dot.
            when(task.status?:"0"){
                "0" ->{
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.isEnabled = true
                    itemView?.findViewById<TextView>(R.id.tv_get)?.visibility = View.GONE
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.visibility = View.VISIBLE
                    itemView?.findViewById<View>(R.id.v_dot)?.visibility = View.VISIBLE
                }
                "10" ->{
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.isEnabled = false
                    itemView?.findViewById<TextView>(R.id.tv_get)?.visibility = View.VISIBLE
                    itemView?.findViewById<TextView>(R.id.tv_get)?.isEnabled = false
                    itemView?.findViewById<TextView>(R.id.tv_get)?.text = mContext.getText(R.string.yilingqu)
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.visibility = View.GONE
                    itemView?.findViewById<View>(R.id.v_dot)?.visibility = View.GONE
                }
                "1"->{
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.isEnabled = false
                    itemView?.findViewById<TextView>(R.id.tv_get)?.visibility = View.VISIBLE
                    itemView?.findViewById<TextView>(R.id.tv_get)?.isEnabled = true
                    itemView?.findViewById<TextView>(R.id.tv_get)?.text = mContext.getText(R.string.lingqu)
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.visibility = View.GONE
                    itemView?.findViewById<View>(R.id.v_dot)?.visibility = View.GONE
                }
                else ->{
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.isEnabled = true
                    itemView?.findViewById<TextView>(R.id.tv_get)?.visibility = View.GONE
                    itemView?.findViewById<TextView>(R.id.tv_undo)?.visibility = View.VISIBLE
                    itemView?.findViewById<View>(R.id.v_dot)?.visibility = View.VISIBLE
                }
            }

            // The listeners are set again on every bind so they capture this row's current task
            // and not one from an earlier bind of a reused holder.
            itemView?.findViewById<TextView>(R.id.tv_undo)?.setOnClickListener {
                fragment?.actionTask(task)
            }
            itemView?.findViewById<TextView>(R.id.tv_get)?.setOnClickListener {
                fragment?.actionTask(task)
            }
        }
    }

    /**
     * Only defers to the base class. The task fields are filled by setData, not here.
     */
    override fun setDatas(mDatas: MutableList<TaskUIBean>?, position: Int) {
        super.setDatas(mDatas, position)

    }
}
