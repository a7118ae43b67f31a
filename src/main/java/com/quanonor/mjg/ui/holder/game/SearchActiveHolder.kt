/*
 * Binds one search-result activity into a list row, loading the game icon and showing the title
 * and a publish date built from the bean's fabutime.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.SearchActiveBean
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder

class SearchActiveHolder(view: View) : SimpleViewHolder<SearchActiveBean>(view) {

    override fun setDatas(mDatas: MutableList<out SearchActiveBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            bean?.let {
                mView.let {
                    GlideLoadHelper.loadBTPortrait(bean.gameicon ?: "", it.findViewById<ImageView>(R.id.ivIcon))
                    it.findViewById<TextView>(R.id.tvActiveName).text = bean.title ?: ""
                    // fabutime is treated as seconds and scaled to milliseconds below, so "12"
                    // becomes 12000 ms. A null or non-numeric value becomes 0, and timestamp 0 is
                    // formatted.
                    val time = (bean.fabutime ?: "0").toLongOrNull() ?: 0L
                    it.findViewById<TextView>(R.id.tvActiveTime).text = mContext.getString(R.string.fabushijian) + ":" + BTUtils.formatTimeStamp(time * 1000, "yyyy-MM-dd")
                }
            }
        }
    }
}
