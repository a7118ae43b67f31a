/*
 * Holds a list footer row; binding only delegates to the base holder, so no views change.
 */
package com.quanonor.mjg.ui.holder.home

import android.view.View
import com.quanonor.mjg.xrlv.SimpleViewHolder

class HomeFooterHolder(itemView: View) : SimpleViewHolder<Any>(itemView) {


    override fun setDatas(mDatas: List<Any?>?, position: Int) {
        super.setDatas(mDatas, position)

    }
}
