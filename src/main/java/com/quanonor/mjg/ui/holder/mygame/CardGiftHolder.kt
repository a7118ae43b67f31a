/*
 * Binds one entry of the user's gift list: game icon, game name, card name, received date, gift
 * code and a copy button. Tapping the row stores the game type and id in the default MMKV store,
 * then posts a page-turn event on RxBus asking for the game detail page.
 */
package com.quanonor.mjg.ui.holder.mygame

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.mygame.UserCardInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV

/**
 * 我的礼包列表
 */
class CardGiftHolder(view: View) : SimpleViewHolder<UserCardInfoBean>(view) {

    override fun setDatas(mDatas: MutableList<UserCardInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)

        if (null == mDatas)
            return

        mDatas[position]?.let { bean ->

            if (null == mView)
                // Inside the inline let this return leaves setDatas itself, so nothing is bound.
                return

            GlideLoadHelper.loadBTPortrait(
                bean.gameicon ?: "",
                mView.findViewById<ImageView>(R.id.ivGameIcon)
            )

            mView.findViewById<TextView>(R.id.tvGameName)
                .text = bean.gamename ?: ""

            mView.findViewById<TextView>(R.id.tvCardType)
                .text = bean.cardname ?: ""

            // gettime is a seconds string; null becomes "0". A non-numeric value throws, is caught
            // here and leaves tvTime as it was.
            try {
                (bean.gettime ?: "0").toLong().let { stamp ->
                    mView.findViewById<TextView>(R.id.tvTime).text =
                        BTUtils.formatTimeStamp(stamp * 1000, "yyyy-MM-dd")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mView.findViewById<TextView>(R.id.tvGiftCode).text = bean.card ?: ""

            mView.findViewById<TextView>(R.id.tvCopy).setOnClickListener {
                // 复制礼包码到剪切板
                if (BTUtils.copyString(mContext, mView.findViewById<TextView>(R.id.tvGiftCode).text.toString()))
                    ToastUtils.showShort(mContext.getString(R.string.toast_copy_card_ok))
            }

            mView.setOnClickListener {

                // "-1" is stored when game_type or gameid is null.
                MMKV.defaultMMKV().encode("game_detail_type", bean.game_type ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")

                // Both MMKV writes finish before this post, so the values are already stored when
                // the event goes out.
                RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
            }
        }
    }

}
