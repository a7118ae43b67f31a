/*
 * Binds one coupon row from a plain string: the first run of digits becomes the amount text, and
 * an icon URL found on the item view under R.id.tag_first is loaded into the row image with Glide.
 */
package com.quanonor.mjg.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.xrlv.SimpleViewHolder
import java.util.regex.Pattern

class DlgGameCouponHolder(view: View) : SimpleViewHolder<String>(view) {
    override fun setDatas(mDatas: MutableList<String>?, position: Int) {
        super.setDatas(mDatas, position)
        val dt = mDatas?.get(position) ?: ""
        if (!TextUtils.isEmpty(dt)) {
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(dt)
            // Only the first digit run is used, so "Save 20 on 100" shows "20"; an empty string or
            // one with no digits leaves the row's views untouched.
            if (matcher.find()) {
                val str = matcher.group() ?: "0"
                itemView?.run {
                    val tag = getTag(R.id.tag_first)
                    if (tag != null) {
                        val icon = tag as String
                        GlideApp.with(mContext).load(icon).into(itemView.findViewById<ImageView>(R.id.iv))
                    }
                    itemView.findViewById<TextView>(R.id.tv_amount).text = str
                }
            }
        }
    }
}
