/*
 * Binds one trial-game entry to a list row, filling in the icon, name, size and genre, user count
 * and an end-date label. init takes the owning fragment from the row's tag, and the click handlers
 * that setDatas sets up later use it. Each click first saves ids to the default MMKV store, then
 * asks the fragment to turn the page.
 */
package com.quanonor.mjg.ui.holder.tryplay

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.trial.TrialInfo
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

class GameTryPlayHolder(view: View) : SimpleViewHolder<TrialInfo>(view) {
    /**
     * Stays null unless the row carries a GameTryPlayFragment under tag_first; while it is null,
     * clicks still save their ids but turn no page.
     */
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
    override fun setDatas(mDatas: MutableList<TrialInfo>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            if (bean != null) {
                itemView?.let {
                    // If the icon view is not found, the elvis return leaves setDatas at once, so
                    // none of the listeners or texts below are set for this row.
                    GlideApp.with(mContext)
                        .load(bean.gameicon ?: "")
                        .into(it.findViewById<QMUIRadiusImageView>(R.id.qmuiIvTryPlayGameIcon) ?: return)
                    it.setOnClickListener {
                        MMKV.defaultMMKV().putString("game_detail_id", bean.gameid ?: "0")
                        MMKV.defaultMMKV().putString("game_detail_type", bean.game_type ?: "1")
                        fragment?.turn(UIPages.GAME_DETAIL_F)
                    }
                    it.findViewById<TextView>(R.id.tvTryPlayGameName)?.text = bean.gamename ?: ""
                    it.findViewById<TextView>(R.id.tvTryPlayGameType)?.text = "${bean.apksize}MB | ${bean.genre_name}"
                    it.findViewById<MyNumberTextView>(R.id.myNumberTv)?.setNumber(bean.user_count)
                    // endtime is a timestamp in seconds
                    val date = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date(((bean.endtime ?: "0").toLongOrNull() ?: 0L) * 1000))
                    // A null or non-numeric endtime becomes 0 and shows the epoch day; otherwise
                    // seconds are multiplied by 1000 because Date takes milliseconds, e.g. 90
                    // becomes 90000.
                    val text = mContext.resources.getString(R.string.try_play_date, date)
                    it.findViewById<TextView>(R.id.tvTryPlay)?.text = Html.fromHtml(text)
                    // The button consumes its own taps, so it opens the trial detail page rather
                    // than the row's game detail page.
                    it.findViewById<Button>(R.id.btnTryPlay)?.setOnClickListener {
                        MMKV.defaultMMKV().putString("trial_detail_id", bean.tid)
                        MMKV.defaultMMKV().putString("trial_detail_status", bean.status_v)
                        fragment?.turn(UIPages.DETAIL_GAME_TRY_PLAY_F)
                    }
                }
            }
        }
    }
}
