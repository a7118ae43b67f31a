/*
 * Binds one recharge option into a store list row. The owning StoreFragment comes from the view's
 * tag in init. On each bind the fragment and StoreFragment's static isNewUser, JIAMA and
 * CURRENT_ITEM decide whether the badge shows and whether this row is the selected, disabled one.
 * transformStr() builds amountStr before it is shown, so that call must come first.
 */
package com.quanonor.mjg.ui.holder.store

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.StoreBean
import com.quanonor.mjg.ui.fragment.main.StoreFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout

/**
 * 充值列表中的item
 */
class StoreHolder(view: View) : SimpleViewHolder<StoreBean>(view) {

    /**
     * - StoreFragment
     */
    var mFragment: StoreFragment? = null

    override fun init() {
        super.init()
        mFragment = mView?.getTag(R.id.tag_first) as StoreFragment
    }

    override fun setDatas(mDatas: MutableList<StoreBean?>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let {
            it[position]?.let { storeBean ->
                mView?.let { view ->

                    val jiama = mFragment?.getJiaMa(storeBean.currency) ?: 0f

                    // jiama falls back to 0 when mFragment is null, so the product is 0. Example:
                    // amount 100 with jiama 0.5 gives 50, and a new user sees the badge only when
                    // JIAMA is at most 50.
                    if (StoreFragment.isNewUser && storeBean.amount * jiama >= StoreFragment.JIAMA) {
                        view.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiTag).visibility = View.VISIBLE
                    } else {
                        view.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiTag).visibility = View.GONE
                    }

                    // The selected row is disabled and its texts turn bold in the highlight color.
                    // The else branch restores the enabled state, the muted color and normal
                    // weight, since recycled rows keep whatever the last bind set.
                    if (position == StoreFragment.CURRENT_ITEM) {
                        view.findViewById<LinearLayout>(R.id.llBtnStore).isEnabled = false
                        view.isEnabled = false

                        view.findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#ff7f00"));
                        view.findViewById<TextView>(R.id.tvAmount).paint.isFakeBoldText = true
                        view.findViewById<TextView>(R.id.tvCurrency).setTextColor(Color.parseColor("#ff7f00"))
                        view.findViewById<TextView>(R.id.tvCurrency).paint.isFakeBoldText = true

                    } else {
                        view.findViewById<LinearLayout>(R.id.llBtnStore).isEnabled = true
                        view.isEnabled = true

                        view.findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#8A9099"));
                        view.findViewById<TextView>(R.id.tvAmount).paint.isFakeBoldText = false
                        view.findViewById<TextView>(R.id.tvCurrency).setTextColor(Color.parseColor("#8A9099"))
                        view.findViewById<TextView>(R.id.tvCurrency).paint.isFakeBoldText = false

                    }

                    storeBean.transformStr()

                    view.findViewById<TextView>(R.id.tvAmount).text = storeBean.amountStr
                    view.findViewById<TextView>(R.id.tvCurrency).text = storeBean.currency
                }
            }
        }
    }

}
