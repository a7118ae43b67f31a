/*
 * Tracks the home list's total vertical scroll in the fragment's mY and reacts to it. The banner
 * autoplays only while that offset stays at or above the banner's bottom edge. A back-to-top
 * button shows once the first visible item position exceeds 5.
 */
package com.quanonor.mjg.ui.fragment.main.home

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.youth.banner.Banner

class ListScrollListener(private val thisApply: View, private val outer: HomeInnerAbstractFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // mY accumulates every dy, so scrolls of 300 then -100 leave it at 200.
        outer.mY += dy
        val scrollY = outer.mY
        // A missing banner counts as bottom 0, so any positive offset takes the stop branch.
        if (scrollY > (thisApply.findViewById<Banner?>(R.id.bannerVp)?.bottom ?: 0)) {
            thisApply.findViewById<Banner?>(R.id.bannerVp)?.stopAutoPlay()
        } else {
            thisApply.findViewById<Banner?>(R.id.bannerVp)?.startAutoPlay()
        }

        // Any layout manager other than LinearLayoutManager gives 0, which keeps the button
        // hidden.
        val firstVisibleItemPosition =
            if (outer.requireView().findViewById<XRecyclerView?>(R.id.xRlv)?.layoutManager is LinearLayoutManager) (outer.requireView().findViewById<XRecyclerView?>(R.id.xRlv)?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() else 0
        // Position 6 or later shows the button, and 5 or less hides it.
        if (firstVisibleItemPosition > 5) {
            outer.requireView().findViewById<ImageView?>(R.id.iv_action_top)?.visibility = View.VISIBLE
        } else {
            outer.requireView().findViewById<ImageView?>(R.id.iv_action_top)?.visibility = View.GONE
        }

    }
}
