/*
 * Recycler adapter for the replies under one comment, with two row types: 0 for a no-data
 * placeholder and 1 for a real reply. getItemViewType picks the type from each ReplyBean,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. The list
 * passed to the constructor is kept, not copied, and clear, addAll and add change it in place
 * before notifying the RecyclerView. setFragment should run before rows are created, because each
 * reply row captures the fragment in its tag when it is inflated.
 */
package com.quanonor.mjg.ui.adapter.comment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.ReplyBean
import com.quanonor.mjg.ui.fragment.comment.CommentDetailFragment
import com.quanonor.mjg.ui.holder.comment.EmptyCommentReplyHolder
import com.quanonor.mjg.ui.holder.comment.InnerCommentReplyHolder

class InnerCommentReplyAdapter(context: Context, replyBeanList: MutableList<ReplyBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    var data: MutableList<ReplyBean>? = null
    private var fragment: CommentDetailFragment? = null
    val mContext: Context = context

    init {
        data = replyBeanList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?

        if (0 == viewType) {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null)
            holder = EmptyCommentReplyHolder(inflate)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_game_comment_reply, null)
            // The fragment is stored under tag_first so the reply holder can reach it. If
            // setFragment has not run yet, the tag is null.
            view.setTag(R.id.tag_first, fragment)
            val holder1 = InnerCommentReplyHolder(view, mContext)
            holder = holder1
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (0 == getItemViewType(position)) {
            val holder1 = holder as EmptyCommentReplyHolder
            holder1.setNoData(R.mipmap.ic_no_comment_reply)
        } else {
            val holder1 = holder as InnerCommentReplyHolder
            val data1 = data?.get(position)
            data1?.let {
                holder1.setData(it)
            }
        }
    }

    // A reply with cid "-1" stands for the empty placeholder row
    override fun getItemViewType(position: Int): Int {
        // A null list or a null entry falls back to the placeholder type.
        val replyBean = data?.get(position) ?: return 0
        val cid = replyBean.cid ?: ""
        var itemViewType = 1
        if ("-1" == cid) {
            itemViewType = 0
        }
        return itemViewType
    }

    fun clear() {
        data?.clear()
        notifyDataSetChanged()
    }

    fun addAll(reply_list: MutableList<ReplyBean>) {
        data?.addAll(reply_list)
        // start is the index of the first new row. For example, with 3 existing rows and 2 added,
        // the size becomes 5 and start is 5 − 2 = 3.
        val start = (data?.size ?: 0) - reply_list.size
        notifyItemRangeInserted(start, reply_list.size)
    }

    fun add(data: ReplyBean) {
        this.data?.add(data)
        // The appended reply is the last row, so its index is the new size minus one.
        val index: Int = (this.data?.size ?: 0) - 1
        notifyItemInserted(index)
    }

    fun setFragment(mFragment: CommentDetailFragment) {
        fragment = mFragment
    }

}
