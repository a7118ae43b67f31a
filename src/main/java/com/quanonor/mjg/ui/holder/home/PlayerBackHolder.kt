/*
 * Binds one reward row of a player-back list. An integral reward shows the coin icon and a label
 * made of the jifen string, "x" and the name. Other rewards show the coupon icon and the plain
 * name. Both kinds show the explanation text.
 */
package com.quanonor.mjg.ui.holder.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.PlayerBackBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class PlayerBackHolder(view: View) : SimpleViewHolder<PlayerBackBean>(view) {


    override fun setDatas(mDatas: List<PlayerBackBean?>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list or null item returns early and leaves the row's earlier views unchanged.
        val bean = mDatas?.get(position) ?: return
        mView.apply {
            if (bean.isIntegral) {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.ic_player_back_coin)
                // For example, a name of "100" gives the jifen text followed by "x100".
                findViewById<TextView>(R.id.tvName).text = mContext.getString(R.string.jifen) + "x" + bean.name
            } else {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.ic_player_back_coupon)
                findViewById<TextView>(R.id.tvName).text = bean.name
            }
            findViewById<TextView>(R.id.tvContent).text = bean.explain
        }
    }
}
