/*
 * Binds one played-game history entry into a list row, showing its icon, its name and a fixed
 * start-playing label. A tap writes the game id and the detail type "3" to default MMKV, then
 * posts a page-turn event to GAME_DETAIL_F over RxBus. The MMKV writes come before the post, so
 * anything that reads those keys after the event sees this row's values.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.TextView

import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.HistoryBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tencent.mmkv.MMKV

class GameCenterPlayedGameHolder(view: View) : SimpleViewHolder<HistoryBean>(view) {

    override fun setDatas(mDatas: MutableList<out HistoryBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            bean?.let {
                mView?.let {
                    GlideLoadHelper.loadBTPortrait(bean.gameicon ?: "", it.findViewById<QMUIRadiusImageView>(R.id.qmuiIv))
                    it.findViewById<TextView>(R.id.tvName).text = bean.gamename ?: ""
                    it.findViewById<TextView>(R.id.tvNewOnline).text = mContext.getString(R.string.kaishiwan)
                    it.setOnClickListener {
                        // A null gameid is stored as "-1", and the type is always "3" here,
                        // whereas the recommend row passes the bean's own gameType.
                        MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                        MMKV.defaultMMKV().encode("game_detail_type", "3")
                        RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
                    }
                }
            }
        }
    }
}
