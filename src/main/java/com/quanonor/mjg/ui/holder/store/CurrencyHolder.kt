/*
 * Binds one currency string into a row and disables the row at
 * StoreFragment.CURRENT_CURRENCY_POSITION, so the chosen currency cannot be picked again.
 */
package com.quanonor.mjg.ui.holder.store

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.ui.fragment.main.StoreFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder

class CurrencyHolder(view: View) : SimpleViewHolder<String>(view) {

    override fun setDatas(mDatas: MutableList<String>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let {
            it[position]?.let { currency ->
                mView?.let { view ->
                    view.findViewById<TextView>(R.id.tv)?.text = currency
                    // The enabled state is set on every bind, so a recycled row is re-enabled once
                    // the selection moves.
                    view.findViewById<TextView>(R.id.tv)?.isEnabled = StoreFragment.CURRENT_CURRENCY_POSITION != position
                    view.isEnabled = StoreFragment.CURRENT_CURRENCY_POSITION != position
                }
            }
        }
    }

}
