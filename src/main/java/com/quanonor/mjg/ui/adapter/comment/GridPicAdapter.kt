/*
 * Grid adapter for comment pictures. Each cell inflates one picture layout and keeps its ImageView
 * in a ViewHolder stored as the view's tag. The cell then loads the PicBean's pic_path through
 * GlideLoadHelper, with a placeholder image.
 */
package com.quanonor.mjg.ui.adapter.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.utils.GlideLoadHelper

class GridPicAdapter(mPicBeanList: MutableList<PicBean>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = null
        val holder: ViewHolder
        // A recycled cell already carries its holder in its tag, so inflation and the view lookup
        // happen only for new cells.
        if (null == convertView) {
            holder = ViewHolder()
            view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.item_layout_comment_detail_pic, null)
            holder.mIvCommentPic = view.findViewById(R.id.iv_comment_pic)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val bean = picBeanList[position]
        val load = GlideLoadHelper.getInstance()
        // A missing path is passed to the loader as an empty string rather than as null.
        val url = bean.pic_path ?: ""
        holder?.mIvCommentPic?.let {
            load.loadImage(url, it, R.mipmap.ic_placeholder)
        }
        return view!!
    }

    class ViewHolder {
        var mIvCommentPic: ImageView? = null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the caller's list itself, not a copy, so later edits to that list change what getCount
     * and getView return.
     */
    private var picBeanList: MutableList<PicBean> = mPicBeanList

    override fun getCount(): Int {
        return picBeanList.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }
}
