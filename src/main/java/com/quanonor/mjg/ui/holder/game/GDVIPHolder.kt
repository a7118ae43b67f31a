/*
 * Binds one VipBean into a table row showing its level and cny. The first row is tinted orange
 * with orange text, and every later row is white with dark text.
 */
package com.quanonor.mjg.ui.holder.game

import android.graphics.Color
import android.view.View
import android.widget.TableRow
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class GDVIPHolder(view: View) :
    SimpleViewHolder<VipBean>(view) {

    override fun setDatas(mDatas: MutableList<VipBean>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let { beans ->
            beans[position]?.let {
                // Only position 0 gets the highlight. Both branches set the background and both
                // text colors, so a recycled row loses any earlier highlight.
                if (position == 0) {
                    mView.findViewById<TableRow>(R.id.trContainer)
                        .setBackgroundColor(Color.parseColor("#FFE6CC"))
                    mView.findViewById<TextView>(R.id.tvVipLevel)
                        .setTextColor(Color.parseColor("#ff7f00"))
                    mView.findViewById<TextView>(R.id.tvVipDaibi)
                        .setTextColor(Color.parseColor("#ff7f00"))
                } else {
                    mView.findViewById<TableRow>(R.id.trContainer)
                        .setBackgroundColor(Color.parseColor("#FFFFFF"))
                    mView.findViewById<TextView>(R.id.tvVipLevel)
                        .setTextColor(Color.parseColor("#363840"))
                    mView.findViewById<TextView>(R.id.tvVipDaibi)
                        .setTextColor(Color.parseColor("#363840"))
                }
                // level and cny are set exactly as given, with no empty-string fallback for null
                // as the other holders use.
                mView.findViewById<TextView>(R.id.tvVipLevel).text =
                    it.level
                mView.findViewById<TextView>(R.id.tvVipDaibi).text =
                    it.cny
            }
        }
    }

}
