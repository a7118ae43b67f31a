/*
 * Binds one GDActivityBean row into its list item view: title goes to a text view and title2 to a
 * round button, and a null field shows as an empty string.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.GDActivityBean
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class GDActivityHolder(view: View) : SimpleViewHolder<GDActivityBean>(view) {
    override fun setDatas(mDatas: MutableList<GDActivityBean>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let { beans ->
            beans[position]?.let {
                mView.findViewById<TextView>(R.id.tvActiveName).text = it.title ?: ""
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTagActive).text = it.title2 ?: ""
                // The limit-time label shows only when isNewest is exactly "1". A null value reads
                // as "0" and hides it, and both states are set so a recycled row is reset.
                mView.findViewById<TextView>(R.id.tvLimitTime).visibility = if ((it.isNewest
                            ?: "0") == "1"
                ) View.VISIBLE else View.GONE
            }
        }
    }
}
