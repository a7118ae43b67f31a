/*
 * Binds a search-history row; after the base class's setDatas, it returns on a null list or entry
 * and sets no views itself.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import com.quanonor.mjg.bean.game.SearchHistoryGameBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class SearchHistoryHolder(view : View) : SimpleViewHolder<SearchHistoryGameBean>(view){
    override fun setDatas(mDatas: MutableList<SearchHistoryGameBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas == null || mDatas[position] == null)
            return
    }
}
