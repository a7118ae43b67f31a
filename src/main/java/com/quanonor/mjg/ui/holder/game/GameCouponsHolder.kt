/*
 * Binds one coupon entry into a list row, showing its amount, condition, descriptions, expiry and
 * a fixed tip text. It also sets up an action button whose label and colour follow the bean's
 * is_get state. During init the owning fragment is taken from the item view's tag_first tag. A
 * button tap hands the bean to that fragment's receiveCoupon, and does nothing if the tag held no
 * GameCouponFragment.
 */
package com.quanonor.mjg.ui.holder.game

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.allen.library.SuperButton
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.GameCouponInfoBean
import com.quanonor.mjg.ui.fragment.game.GameCouponFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder

class GameCouponsHolder(view: View) : SimpleViewHolder<GameCouponInfoBean>(view) {
    /**
     * Stays null unless init finds a GameCouponFragment under tag_first, so the tag must already
     * be set on the item view when init runs.
     */
    private var mFragment: GameCouponFragment? = null

    override fun init() {
        super.init()
        mView.getTag(R.id.tag_first)?.let {
            if (it is GameCouponFragment) mFragment = it
        }
    }

    override fun setDatas(mDatas: MutableList<out GameCouponInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            mDatas[position]?.let { bean ->
                mView.apply {

                    //  金额
                    findViewById<TextView>(R.id.tv_amount).text = bean.pft ?: ""
                    // 限制
                    findViewById<SuperButton>(R.id.sb_txt_1).text = bean.cdt_desc ?: ""
                    // Title
                    findViewById<TextView>(R.id.tv_text_1).text = bean.coupon_des2 ?: ""
                    findViewById<TextView>(R.id.tv_text_2).text = bean.coupon_des ?: ""
                    findViewById<TextView>(R.id.tv_text_3).text = bean.expiry ?: ""
                    findViewById<TextView>(R.id.tv_text_4).text = mContext.getString(R.string.game_coupon_tips)

                    // The listener is replaced on every bind and captures the current bean, so a
                    // recycled row claims the coupon it now shows.
                    findViewById<SuperButton>(R.id.btn_action).setOnClickListener {
                        if (mFragment != null) mFragment?.receiveCoupon(bean)
                    }
                    // State "0" uses the get label with colour cff4f4f, while "1" and "2" use cb2
                    // with the received and finished labels. The button stays enabled in all three
                    // states. Any other value leaves the text, colour and enabled flag as the
                    // previous bind set them.
                    if (bean.is_get == "0") {
                        findViewById<SuperButton>(R.id.btn_action).text = mContext.getString(R.string.game_coupon_state_get)
                        findViewById<SuperButton>(R.id.btn_action).isEnabled = true
                        findViewById<SuperButton>(R.id.btn_action).setShapeSolidColor(ContextCompat.getColor(mContext, R.color.cff4f4f)).setUseShape()
                    } else if (bean.is_get == "1") {
                        findViewById<SuperButton>(R.id.btn_action).text = mContext.getString(R.string.game_coupon_state_has_get)
                        findViewById<SuperButton>(R.id.btn_action).isEnabled = true
                        findViewById<SuperButton>(R.id.btn_action).setShapeSolidColor(ContextCompat.getColor(mContext, R.color.cb2)).setUseShape()
                    }
                    // 2：已领完
                    else if (bean.is_get == "2") {
                        findViewById<SuperButton>(R.id.btn_action).text = mContext.getString(R.string.game_coupon_state_finish)
                        findViewById<SuperButton>(R.id.btn_action).isEnabled = true
                        findViewById<SuperButton>(R.id.btn_action).setShapeSolidColor(ContextCompat.getColor(mContext, R.color.cb2)).setUseShape()
                    }
                }
            }
        }
    }

}
