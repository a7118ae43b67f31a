/*
 * Recycler adapter for a user's comment list, where each ItemCommentBean carries its own viewType
 * and a data payload. Type 0 builds a no-data placeholder stretched to the screen width, and any
 * other type builds a comment row bound from a CommentListBean. Inflation goes through the
 * activity given to setActivity, and comment rows capture the fragment given to setFragment, so
 * both should be set before rows are created. The list passed in is kept and edited in place, and
 * getData returns that same list.
 */
package com.quanonor.mjg.ui.adapter.comment

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.comment.ItemCommentBean
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.ui.holder.comment.EmptyCommentReplyHolder
import com.quanonor.mjg.ui.holder.comment.UserCommentHolder

class UserCommentListAdapter(private val itemCommentBeanList: MutableList<ItemCommentBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemCommentBeanList?.size ?: 0
    }

    var mActivity: FragmentActivity? = null
    var mFragment: UserCommentFragment? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        when (0) {
            viewType -> {
                val inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_no_data, null)
                holder = EmptyCommentReplyHolder(inflate)
                // The placeholder is inflated without a parent, so it is given explicit params:
                // full screen width and wrapped height.
                val params = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                inflate.layoutParams = params
            }
            else -> {
                val inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_comments, null)
                val holder1 = UserCommentHolder(inflate)
                inflate.setTag(R.id.tag_first, mFragment)
                holder = holder1
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (0) {
            getItemViewType(position) -> {
                val holder1 = holder as EmptyCommentReplyHolder
                holder1.setNoData(R.mipmap.ic_no_comments)
            }
            else -> {
                val holder1 = holder as UserCommentHolder
                val itemCommentBean = itemCommentBeanList?.get(position)
                // The payload is cast to CommentListBean, and a null payload skips setData for
                // this row.
                val data1 = itemCommentBean?.data as CommentListBean?
                data1?.let { holder1.setData(it) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemCommentBean = itemCommentBeanList?.get(position)
        // An item without a viewType is treated as the placeholder.
        return itemCommentBean?.viewType ?: 0
    }

    fun clear() {
        itemCommentBeanList?.clear()
    }

    /**
     * Appends to the stored list and then redraws every row, rather than notifying only the
     * inserted range.
     */
    fun addAll(itemCommentBeanList: MutableList<ItemCommentBean>) {
        this.itemCommentBeanList?.addAll(itemCommentBeanList)
        notifyDataSetChanged()
    }

    fun add(data: ItemCommentBean) {
        itemCommentBeanList?.add(data)
        notifyDataSetChanged()
    }

    fun setFragment(fragment: UserCommentFragment) {
        mFragment = fragment
    }

    fun setActivity(activity: FragmentActivity) {
        mActivity = activity
    }

    fun getData(): MutableList<ItemCommentBean>? = itemCommentBeanList
}
