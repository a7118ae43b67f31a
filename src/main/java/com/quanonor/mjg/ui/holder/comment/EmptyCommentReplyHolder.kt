/*
 * Holds the row shown for an empty reply list: the item view is stretched to the full screen width
 * with wrapped height, and the caller picks which no-data image appears.
 */
package com.quanonor.mjg.ui.holder.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.garrario.asia.btgame.R

class EmptyCommentReplyHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView) {
        itemView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    var mIvNoData: ImageView = itemView.findViewById<View>(R.id.iv_no_data) as ImageView

    fun setNoData(resId: Int) {
        mIvNoData.setImageResource(resId)
    }
}
