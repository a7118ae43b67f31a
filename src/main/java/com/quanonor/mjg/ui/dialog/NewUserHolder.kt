/*
 * Binds one CouponBean row. The amount shows pft, or "0" when pft is null, and the row takes one
 * of two layouts depending on whether the coupon names a game.
 */
package com.quanonor.mjg.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.CouponBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class NewUserHolder(view: View) : SimpleViewHolder<CouponBean>(view) {
    override fun setDatas(mDatas: MutableList<CouponBean>?, position: Int) {
        super.setDatas(mDatas, position)
        val bean = mDatas?.get(position) ?: return
        itemView?.run {
            findViewById<TextView>(R.id.tvNum)?.text = "${bean.pft ?: "0"}"
            // A null or empty gamename gives the general layout with coupon_desc in tvNewUser;
            // otherwise the game name and description show in their own views.
            if (TextUtils.isEmpty(bean.gamename ?: "")) {
                findViewById<TextView>(R.id.tvNewUser)?.text = bean.coupon_desc ?: ""
                // Visibility is set in both branches because rows are recycled and would otherwise
                // keep the other branch's visibility.
                findViewById<TextView>(R.id.tvNewUser)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGameName)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvDescription)?.visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.tvGameName)?.text = bean.gamename ?: ""
                findViewById<TextView>(R.id.tvDescription)?.text = bean.coupon_desc ?: ""
                findViewById<TextView>(R.id.tvNewUser)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvGameName)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDescription)?.visibility = View.VISIBLE
            }
        }
    }
}
