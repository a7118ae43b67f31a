/*
 * Binds one recommended game into a list row and records where it was shown. The game type picks a
 * statistics position code and the row index gives a position id, and both are stored on the bean.
 * The label line depends on the type. A tap saves those statistics through TongJiModel, writes the
 * game id and type to default MMKV, then posts a page-turn event to GAME_DETAIL_F.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.TextView

import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.Jinpin
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tencent.mmkv.MMKV

class GameCenterRecommendGameHolder(view: View) : SimpleViewHolder<Jinpin>(view) {

    override fun setDatas(mDatas: MutableList<out Jinpin>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            bean?.let {
                // For example, gameType "2" gives 26, while a null or unknown type falls back to
                // 24, the same as "1".
                val tj_type = when(bean.gameType ?: "1"){
                    "1" -> 24
                    "2" -> 26
                    "3" -> 28
                    else -> 24
                }
                bean.tj_position = tj_type
                // The id is one-based, so the first row (position 0) records 1.
                bean.tj_position_id = position + 1

                mView?.let {
                    GlideLoadHelper.loadBTPortrait(bean.gameicon ?: "", it.findViewById<QMUIRadiusImageView>(R.id.qmuiIv))
                    it.findViewById<TextView>(R.id.tvName).text = bean.gamename ?: ""
                    // A null gameType got code 24 above but does not match "1" here, so it falls
                    // to the else branch and shows the details label.
                    if (bean.gameType == "3") {
                        it.findViewById<TextView>(R.id.tvNewOnline).text = mContext.getString(R.string.kaishiwan)
                    } else if (bean.gameType == "1") {
                        it.findViewById<TextView>(R.id.tvNewOnline).text = bean.label ?: ""
                    } else {
                        it.findViewById<TextView>(R.id.tvNewOnline).text = mContext.getString(R.string.xiangqing)
                    }
                    it.setOnClickListener {
                        TongJiModel.save(bean.tj_position,bean.tj_position_id)
                        MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                        MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                        RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
                    }
                }
            }
        }
    }
}
