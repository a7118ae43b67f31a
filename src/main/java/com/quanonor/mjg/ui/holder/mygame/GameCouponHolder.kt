/*
 * Binds one coupon entry to a recycled list row. setDatas styles the row from the static
 * MyGameCouponFragment.currentType: value "1" gives active colors, and every other value gives
 * gray colors with an optional status badge. It then fills the title, amount, expiry, condition
 * and description from the bean. init reads the owning fragment from the view's tag so that a tap
 * can hand the bean to showCouponsDialog. If that tag is missing or of another type, mFragment
 * stays null and taps do nothing.
 */
package com.quanonor.mjg.ui.holder.mygame

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.mygame.CouponListBean
import com.quanonor.mjg.ui.fragment.game.MyGameCouponFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder

import yyydjk.com.library.CouponView

class GameCouponHolder(view: View) : SimpleViewHolder<CouponListBean>(view) {

    /**
     * Assigned only in init. The safe call in the click handler makes a null value a silent no-op.
     */
    var mFragment: MyGameCouponFragment? = null
    override fun init() {
        super.init()
        // The type check lets only a MyGameCouponFragment stored under R.id.tag_first become the
        // click target.
        val tag = mView.getTag(R.id.tag_first)
        if (null != tag && tag is MyGameCouponFragment) {
            mFragment = tag
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setDatas(mDatas: List<CouponListBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (null != mDatas) {
            // position must be a valid index into mDatas, since indexing a List out of range
            // throws.
            val bean = mDatas[position]
            if (null != bean) {
                // Both branches set the same views, including title, dates, description, usage,
                // dots, icons, left background and status badge. This way a recycled row never
                // keeps styling from an earlier item.
                if (MyGameCouponFragment.currentType == "1") {
                    mView.findViewById<TextView>(R.id.tvCouponTitle).setTextColor(ContextCompat.getColor(mContext,R.color.text_color_normal))
                    mView.findViewById<TextView>(R.id.tvValidityPeriod).setTextColor(ContextCompat.getColor(mContext,R.color.c9))
                    mView.findViewById<TextView>(R.id.tvValidityPeriodDate).setTextColor(ContextCompat.getColor(mContext,R.color.c9))
                    mView.findViewById<TextView>(R.id.tvCouponDes).setTextColor(ContextCompat.getColor(mContext,R.color.c9))
                    mView.findViewById<TextView>(R.id.tvCouponUsage).setTextColor(ContextCompat.getColor(mContext,R.color.c28b9fe))
                    mView.findViewById<View>(R.id.viewDot1).setBackgroundResource(R.drawable.dot_gray_999999)
                    mView.findViewById<View>(R.id.viewDot2).setBackgroundResource(R.drawable.dot_gray_999999)
                    mView.findViewById<ImageView>(R.id.ivFunnyCoupon).setImageResource(R.mipmap.ic_funny_coupon_yellow)
                    // A null couponType counts as "0", so only an explicit "2" gets the custom
                    // background. For example, null or "1" both give the yellow one.
                    if ((bean.couponType ?: "0") == "2") {
                        mView.findViewById<CouponView>(R.id.couponViewLeft).setBackgroundResource(R.drawable.shape_coupons_custom_radius_right)
                    } else {
                        mView.findViewById<CouponView>(R.id.couponViewLeft).setBackgroundResource(R.drawable.shape_coupons_yellow_radius_right)
                    }
                    mView.findViewById<ImageView>(R.id.ivFunnyCouponStatus).visibility = View.GONE
                } else {
                    mView.findViewById<CouponView>(R.id.couponViewLeft).setBackgroundResource(R.drawable.shape_coupons_gary_radius_right)
                    mView.findViewById<TextView>(R.id.tvCouponTitle).setTextColor(ContextCompat.getColor(mContext,R.color.cdc))
                    mView.findViewById<TextView>(R.id.tvValidityPeriod).setTextColor(ContextCompat.getColor(mContext,R.color.cdc))
                    mView.findViewById<TextView>(R.id.tvValidityPeriodDate).setTextColor(ContextCompat.getColor(mContext,R.color.cdc))
                    mView.findViewById<TextView>(R.id.tvCouponDes).setTextColor(ContextCompat.getColor(mContext,R.color.cdc))
                    mView.findViewById<TextView>(R.id.tvCouponUsage).setTextColor(ContextCompat.getColor(mContext,R.color.cdc))
                    mView.findViewById<View>(R.id.viewDot1).setBackgroundResource(R.drawable.dot_gray_dcdcdc)
                    mView.findViewById<View>(R.id.viewDot2).setBackgroundResource(R.drawable.dot_gray_dcdcdc)
                    mView.findViewById<ImageView>(R.id.ivFunnyCoupon).setImageResource(R.mipmap.ic_funny_coupon_gray_2)
                    // The badge is made visible first. Then "2" shows the used image, "3" shows
                    // the past-due image, and any other non-"1" value hides it again.
                    mView.findViewById<ImageView>(R.id.ivFunnyCouponStatus).visibility = View.VISIBLE
                    if (MyGameCouponFragment.currentType == "2") {
                        mView.findViewById<ImageView>(R.id.ivFunnyCouponStatus).setImageResource(R.mipmap.ic_funny_coupon_used)
                    } else if (MyGameCouponFragment.currentType == "3") {
                        mView.findViewById<ImageView>(R.id.ivFunnyCouponStatus).setImageResource(R.mipmap.ic_funny_coupon_past_due)
                    } else {
                        mView.findViewById<ImageView>(R.id.ivFunnyCouponStatus).visibility = View.GONE
                    }
                }

                // Type "2" shows couponName directly. Other types compose the title, so gamename
                // "X" with pft "10" becomes 《X》10 followed by the yuanyouhuiquan string.
                if ((bean.couponType ?: "0") == "2") {
                    mView.findViewById<TextView>(R.id.tvCouponTitle).text = bean.couponName ?: ""
                } else {
                    mView.findViewById<TextView>(R.id.tvCouponTitle).text = "《${bean.gamename ?: ""}》${bean.pft ?: "0"}${mContext.getString(R.string.yuanyouhuiquan)}"
                }
                // This uses the same "0" fallback as the composed title, so the amount and title
                // agree when pft is null.
                mView.findViewById<TextView>(R.id.tvPrice).text = bean.pft ?: "0"
                mView.findViewById<TextView>(R.id.tvValidityPeriodDate).text = "${bean.expiry ?: ""}"
                // Strip the currency name (traditional or simplified) from the condition text
                if ((bean.cdtDesc ?: "").contains("人民幣")) {
                    // Each branch checks the null-safe text. If both spellings occur, only this
                    // first branch runs, and only the traditional form is removed.
                    mView.findViewById<TextView>(R.id.tvPriceDes).text = ((bean.cdtDesc ?: "")).replace("人民幣", "")
                } else if ((bean.cdtDesc ?: "").contains("人民币")) {
                    mView.findViewById<TextView>(R.id.tvPriceDes).text = ((bean.cdtDesc ?: "")).replace("人民币", "")
                } else {
                    mView.findViewById<TextView>(R.id.tvPriceDes).text = bean.cdtDesc ?: ""
                }
                mView.findViewById<TextView>(R.id.tvCouponDes).text = "${bean.couponDes ?: ""}"

                // The listener is replaced on every bind and captures this call's bean, so a tap
                // opens the dialog for the item currently shown in the row.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mFragment?.showCouponsDialog(bean)
                    }
                })
            }
        }
    }
}
