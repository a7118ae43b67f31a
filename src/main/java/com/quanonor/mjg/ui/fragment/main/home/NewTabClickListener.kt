/*
 * Switches the home list to the new tab. It sets the view model's isHot to false, makes the new
 * label 15sp, orange and bold with its indicator shown, and returns the hot label to 13sp grey
 * with its indicator gone. It then swaps the adapter's rows for the view model's new list.
 */
package com.quanonor.mjg.ui.fragment.main.home

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

internal class NewTabClickListener(
    private val thisApply: View,
    private val outer: HomeInnerAbstractFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        outer.mVM.isHot = false
        thisApply.findViewById<TextView>(R.id.tvNew).textSize = 15f
        thisApply.findViewById<TextView>(R.id.tvNew).setTextColor(Color.parseColor("#ff7f00"))
        thisApply.findViewById<QMUIRoundButton>(R.id.vNew).visibility = View.VISIBLE
        thisApply.findViewById<TextView>(R.id.tvNew).paint.isFakeBoldText = true

        thisApply.findViewById<TextView>(R.id.tvHot).textSize = 13f
        thisApply.findViewById<TextView>(R.id.tvHot).setTextColor(Color.parseColor("#323233"))
        thisApply.findViewById<QMUIRoundButton>(R.id.vHot).visibility = View.GONE
        thisApply.findViewById<TextView>(R.id.tvHot).paint.isFakeBoldText = false

        // Clearing and refilling mutates the adapter's own list in place, and notifyDataSetChanged
        // redraws every row.
        outer.mAdapter?.data?.clear()
        outer.mAdapter?.data?.addAll(outer.mVM.newList)
        outer.mAdapter?.notifyDataSetChanged()

        // Load-more follows the view model's noMore state after the switch, enabled only while
        // more pages remain.
        outer.requireView().findViewById<XRecyclerView>(R.id.xRlv).setLoadingMoreEnabled(!outer.mVM.getNoMore())
    }
}
