/*
 * Builds and shows a coupon list dialog in which each string in data becomes a row bound by
 * DlgGameCouponHolder. The shared icon URL is set on the adapter under R.id.tag_first, the same
 * key the holder reads from its item view. Back presses and outside taps are ignored, and the
 * close button dismisses it.
 */
package com.quanonor.mjg.ui.dialog

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import com.blankj.utilcode.util.SizeUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter

object GameCouponDlgModel {
    fun showDlg(icon: String, data: MutableList<String>?, context: Activity?) {
        // A null or empty list, or a null activity, shows nothing; the call simply returns.
        if (data == null || data.isEmpty()) {
            return
        }
        if (context == null) {
            return
        }
        val dialogViews = View.inflate(context, R.layout.dlg_game_coupon, null)
        // The width is 360 dp converted to pixels for the current screen density.
        val dlg_width = SizeUtils.dp2px(360f)
        val dialog = CommonDialog(context, dialogViews, dlg_width, -2, Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val xRlv = dialogViews.findViewById<XRecyclerView>(com.garrario.asia.btgame.R.id.xRlv)
        val iBtnClose = dialogViews.findViewById<ImageButton>(R.id.iBtnClose)

        xRlv?.layoutManager = LinearLayoutManager(context)
        xRlv?.adapter = BaseRecyclerAdapter(
            data,
            R.layout.item_layout_dlg_game_coupon,
            DlgGameCouponHolder::class.java
        ).setTag(R.id.tag_first, icon)
        // The whole list is supplied up front, so load-more and pull-to-refresh are turned off.
        xRlv?.setLoadingMoreEnabled(false)
        xRlv?.setPullRefreshEnabled(false)

        iBtnClose?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }


}
