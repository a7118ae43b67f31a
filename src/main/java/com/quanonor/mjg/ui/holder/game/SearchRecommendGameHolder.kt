/*
 * Fills a recommended-game search row from the entry at the given position: the icon through
 * GlideLoadHelper, plus the name and genre name in text views.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.SearchRecommendGameBean
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder

class SearchRecommendGameHolder(view: View) : SimpleViewHolder<SearchRecommendGameBean>(view) {
    override fun setDatas(mDatas: MutableList<SearchRecommendGameBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list or null entry returns after the base binding, before any view is touched.
        if (mDatas == null || mDatas[position] == null)
            return
        // Name and genre name are assigned as they are, without the empty-string fallback the icon
        // URL gets.
        val data = mDatas[position]
        //图标
        GlideLoadHelper.loadBTPortrait(data.gameicon ?: "", mView.findViewById<ImageView>(R.id.ivIcon))
        //名称
        mView.findViewById<TextView>(R.id.tvName).text=data.gamename
        //描述
        mView.findViewById<TextView>(R.id.tvGener).text=data.genreName
    }
}
