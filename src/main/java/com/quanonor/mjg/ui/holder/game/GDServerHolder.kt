/*
 * Binds one GDServerBean into a server-list row showing its name and begin time. The time is
 * converted from seconds to milliseconds and checked with BTUtils.isTodayOrTomorrow. A result of 0
 * picks an orange style and a time format with an extra suffix; any other result picks a gray
 * style.
 */
package com.quanonor.mjg.ui.holder.game

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.GDServerBean
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.xrlv.SimpleViewHolder

class GDServerHolder(view: View) : SimpleViewHolder<GDServerBean>(view) {
    override fun setDatas(mDatas: MutableList<GDServerBean>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let { beans ->
            beans[position]?.let {
                // begintime is in seconds; null, empty or non-numeric reads as 0.
                val timestamp = (it.begintime ?: "0").toLongOrNull() ?: 0
                // Binding errors are printed and swallowed, so one bad row does not stop the list.
                try {
                    // Seconds to milliseconds; 3600, for example, becomes 3600000. A begintime
                    // that failed to parse gives 0 here.
                    val tagTime = timestamp * 1000
                    mView.findViewById<TextView>(R.id.tv_server).text = it.servername ?: ""
                    // Each branch sets the time text, both text colors, the marker background and
                    // the name border, so a recycled row never keeps the other branch's look.
                    if (BTUtils.isTodayOrTomorrow(tagTime) == 0) {
                        mView.findViewById<TextView>(R.id.tv_time).text =
                            BTUtils.formatTimeStamp(tagTime, "MM-dd HH:mm   今日")
                        mView.findViewById<View>(R.id.view_tag).setBackgroundResource(R.drawable.drawable_blue_concentric_circles)
                        mView.findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#ff7f00"))
                        mView.findViewById<TextView>(R.id.tv_server).setTextColor(Color.parseColor("#ff7f00"))

                        // New rounded outline for each bind: 50 px corner radius and a 2 px stroke
                        // in a translucent version of the orange text color.
                        val drawable = GradientDrawable()
                        drawable.cornerRadius = 50f
                        drawable.setStroke(2, Color.parseColor("#59ff7f00"))
                        mView.findViewById<TextView>(R.id.tv_server).background = drawable
                    } else {
                        mView.findViewById<TextView>(R.id.tv_time).text =
                            BTUtils.formatTimeStamp(tagTime, "MM-dd HH:mm")
                        mView.findViewById<View>(R.id.view_tag).setBackgroundResource(R.drawable.gray_concentric_circles)
                        mView.findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#8a9099"))
                        mView.findViewById<TextView>(R.id.tv_server).setTextColor(Color.parseColor("#8a9099"))

                        // Same outline shape as the other branch, stroked in a translucent version
                        // of the gray text color.
                        val drawable = GradientDrawable()
                        drawable.cornerRadius = 50f
                        drawable.setStroke(2, Color.parseColor("#598a9099"))
                        mView.findViewById<TextView>(R.id.tv_server).background = drawable
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
