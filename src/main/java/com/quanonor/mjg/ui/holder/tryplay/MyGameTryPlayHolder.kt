/*
 * Binds one of the user's own trial entries to a list row, filling in the icon, name, size and
 * genre, user count and end-date label. Tapping the row saves the trial id and status to the
 * default MMKV store, then posts the detail page on RxBus under the rx_bus_page_turn tag.
 * Subscribers to that tag handle the page turn.
 */
package com.quanonor.mjg.ui.holder.tryplay

import android.text.Html
import android.view.View
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.trial.MyTrialInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayFragment
import com.quanonor.mjg.widget.MyNumberTextView
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyGameTryPlayHolder(view: View) : SimpleViewHolder<MyTrialInfo>(view) {
    var fragment: GameTryPlayFragment? = null
    override fun init() {
        super.init()
        itemView?.let {
            val f = it.getTag(R.id.tag_first)
            if (f != null) {
                if (f is GameTryPlayFragment) {
                    fragment = f
                }
            }
        }
    }

    override fun setDatas(mDatas: MutableList<MyTrialInfo>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            if (bean != null) {
                itemView?.let {
                    // A null tid or status_v is stored as "0", so the saved strings are never
                    // null.
                    it.setOnClickListener {
                        MMKV.defaultMMKV().putString("trial_detail_id", bean.tid ?: "0")
                        MMKV.defaultMMKV().putString("trial_detail_status", bean.status_v ?: "0")
                        RxBus.get().post("rx_bus_page_turn", UIPages.DETAIL_GAME_TRY_PLAY_F)
                    }
                    GlideApp.with(mContext)
                        .load(bean.gameicon ?: "")
                        .into(it.findViewById<QMUIRadiusImageView>(R.id.qmuiIvTryPlayGameIcon))
                    it.findViewById<TextView>(R.id.tvTryPlayGameName)?.text = bean.gamename ?: ""
                    // A null apksize shows as 0 and a null user_count as 99, so both labels stay
                    // filled.
                    it.findViewById<TextView>(R.id.tvTryPlayGameType)?.text = "${bean.apksize ?: "0"}MB | ${bean.genre_name}"
                    it.findViewById<MyNumberTextView>(R.id.myNumberTv)?.setNumber(bean.user_count ?: "99")

                    // endtime is a timestamp in seconds
                    val date = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date((bean.endtime?.toLongOrNull() ?: 0L) * 1000))
                    // A null or non-numeric endtime becomes 0, which shows the epoch day;
                    // otherwise the seconds times 1000 give the milliseconds that Date expects.
                    val text = it.resources.getString(R.string.try_play_date, date)
                    // The date is put into the try_play_date text before HTML parsing, so any
                    // markup in that resource renders as styled text.
                    it.findViewById<TextView>(R.id.tvTryPlay)?.text = Html.fromHtml(text)
                }
            }
        }
    }

}
