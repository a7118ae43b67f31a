/*
 * Binds one reservable game to its list row: name, genre, launch date, reservation count, icon,
 * and a reservation button styled by whether the game is already reserved. The owning
 * GameBookFragment is read once in init from the view tag, and it receives both clicks. A row tap
 * writes the game id and a type value to the default MMKV store, then turns to the game detail
 * page. A button tap passes the bean to bookGame.
 */
package com.quanonor.mjg.ui.holder.book

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.book.BookGameInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.ui.fragment.book.GameBookFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GameBookHolder(view: View) : SimpleViewHolder<BookGameInfo>(view) {
    /**
     * Stays null when the tag is missing or of another type, and then both click handlers do
     * nothing.
     */
    private var fragment: GameBookFragment? = null

    override fun init() {
        super.init()
        val tag = itemView.getTag(R.id.tag_first)
        if (tag != null && tag is GameBookFragment)
            fragment = tag
    }

    override fun setDatas(mDatas: List<BookGameInfo>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas?.get(position) == null || itemView == null)
            return

        val bean: BookGameInfo = mDatas.get(position)
        itemView.findViewById<TextView?>(R.id.tvGameName)?.text = bean?.gamename ?: ""
        itemView.findViewById<TextView?>(R.id.tvGameType)?.text = bean?.genre_name ?: ""

        val gameOnlineTime = bean?.game_online_time ?: "0"
        // The launch time is in seconds since the epoch, so it is multiplied by 1000 for Date; for
        // example "86400" becomes 86400000 ms. A missing or non-numeric value falls back to 0,
        // which formats as the epoch day.
        val l = gameOnlineTime.toLongOrNull() ?: 0
        val s = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date(l*1000))
        itemView.findViewById<TextView?>(R.id.tvDate)?.text = "$s${mContext?.getString(R.string.shoufa)}"
        itemView.findViewById<TextView?>(R.id.tvBookNum)?.text = bean?.reservation_count ?: "0"

        GlideApp.with(mContext).load(bean?.gameicon ?: "").into(itemView.findViewById<ImageView>(R.id.ivIcon))
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Both keys are written before turn is called, so they are already stored when the
                // detail page opens; a missing gameid is stored as "0".
                MMKV.defaultMMKV().putString("game_detail_id", "${bean?.gameid ?: "0"}")
                MMKV.defaultMMKV().putString("game_detail_type", "1")
                fragment?.turn(UIPages.GAME_DETAIL_F)
            }
        })

        // Only the exact value "0" gets the highlighted unreserved style; null or any other value
        // gets the greyed reserved style.
        if (bean?.is_reservation == "0") {
            itemView.findViewById<TextView?>(R.id.btnBook)?.setBackgroundResource(R.drawable.shape_yellow_radius_border)
            itemView.findViewById<TextView?>(R.id.btnBook)?.setTextColor(Color.parseColor("#ff8f19"))
            itemView.findViewById<TextView?>(R.id.btnBook)?.setText(R.string.yuyue)
            itemView.findViewById<TextView?>(R.id.tvDate)?.setTextColor(Color.parseColor("#ff8f19"))
        } else {
            itemView.findViewById<TextView?>(R.id.btnBook)?.setBackgroundResource(R.drawable.shape_gray_radius_border)
            itemView.findViewById<TextView?>(R.id.btnBook)?.setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextView?>(R.id.btnBook)?.setText(R.string.yiyuyue)
            itemView.findViewById<TextView?>(R.id.tvDate)?.setTextColor(Color.parseColor("#999999"))

            itemView.findViewById<TextView>(R.id.btnBook).isEnabled = true
            itemView.findViewById<TextView>(R.id.tvDate).isEnabled = true
        }

        itemView.findViewById<TextView>(R.id.btnBook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                fragment?.bookGame(bean)
            }
        })

    }
}
