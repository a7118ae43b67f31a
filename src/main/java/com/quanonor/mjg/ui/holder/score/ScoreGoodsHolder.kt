/*
 * Binds one exchangeable coupon in the score center list. It fills in the coupon name, points
 * cost, range and amount, and picks a background and icon color from the amount's band. Tapping
 * the row passes the item and its adapter position to the ScoreCenterFragment read from the view's
 * tag_first tag in the init block. Without that tag, the tap does nothing.
 */
package com.quanonor.mjg.ui.holder.score

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.score.ScoreGood
import com.quanonor.mjg.ui.fragment.score.ScoreCenterFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout

class ScoreGoodsHolder(view: View) : SimpleViewHolder<ScoreGood>(view) {

    var mFragment: ScoreCenterFragment? = null

    init {
        val frg = view.getTag(R.id.tag_first)
        if (frg is ScoreCenterFragment) {
            mFragment = frg
        }
    }

    override fun setDatas(mDatas: MutableList<ScoreGood>?, position: Int) {
        super.setDatas(mDatas, position)
        val scoreGood = mDatas?.get(position) ?: return
        mView.apply {
            findViewById<QMUILinearLayout>(R.id.qmuiBtn).setRadiusAndShadow(
                SizeUtils.dp2px(5f), SizeUtils.dp2px(5f), 1f
            )
            //优惠券判断
            if (scoreGood.expiry.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvLimit).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvLimit).visibility = View.VISIBLE
            }
            // A null range falls back to the tongyong string resource, which itself needs a
            // non-null mContext.
            findViewById<TextView>(R.id.tvCouponRange).text =
                scoreGood.range ?: mContext?.getString(R.string.tongyong)
            // A missing or non-numeric amount counts as 0.
            val num = scoreGood.amount?.toIntOrNull() ?: 0
            findViewById<TextView>(R.id.tvImgNum).text = num.toString()
            // Bands are 0–10 blue, 11–50 purple, 51–100 yellow and anything else red, negatives
            // included. For example, an amount of "30" selects purple and "150" selects red.
            findViewById<TextView>(R.id.tvYouHuiQuan).setBackgroundResource(
                if (num in 0..10) {
                    R.drawable.shape_bg_coupon_blue
                } else if (num in 11..50) {
                    R.drawable.shape_bg_coupon_purple
                } else if (num in 51..100) {
                    R.drawable.shape_bg_coupon_yellow
                } else {
                    R.drawable.shape_bg_coupon_red
                }
            )
            // The icon repeats the same bands as the background above, so the two must be changed
            // together.
            findViewById<ImageView>(R.id.ivCoupon).setImageResource(
                if (num in 0..10) {
                    R.mipmap.ic_coupon_blue
                } else if (num in 11..50) {
                    R.mipmap.ic_coupon_purple
                } else if (num in 51..100) {
                    R.mipmap.ic_coupon_yellow
                } else {
                    R.mipmap.ic_coupon_red
                }
            )
            // The click captures this bind's item and position, and each rebind replaces the
            // listener.
            mView.setOnClickListener {
                mFragment?.exchange(scoreGood, position)
            }
            findViewById<TextView>(R.id.tvIntegral).text = scoreGood.intergral ?: "0"
            // toString() turns a null couponName into the text "null".
            findViewById<TextView>(R.id.tvCoupon).text = scoreGood.couponName.toString()
        }
    }
}
