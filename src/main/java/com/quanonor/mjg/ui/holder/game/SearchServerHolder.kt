/*
 * Binds one server-opening search row: the icon, the game name, a day text from begintime, and, by
 * gameType, an action button label plus a coloured tag. Each call finds views by id and writes the
 * entry at position into them.
 */
package com.quanonor.mjg.ui.holder.game

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.SearchServerBean
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable

/**
 * 开服时刻搜索
 */
class SearchServerHolder(view: View) : SimpleViewHolder<SearchServerBean>(view) {
    override fun setDatas(mDatas: MutableList<SearchServerBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list or entry returns after the base binding, leaving the row's views untouched.
        if (mDatas == null || mDatas[position] == null)
            return
        val data = mDatas[position]
        //图标
        GlideLoadHelper.loadBTPortrait(data.gameicon ?: "", mView.findViewById<ImageView>(R.id.ivIcon))
        //名字
        mView.findViewById<TextView>(R.id.tvName).text = data.gamename ?: ""
        //开服时间
        val time = ((data.begintime ?: "0").toLongOrNull() ?: 0L) * 1000
        // begintime is read as seconds and scaled to milliseconds before formatting, so "90"
        // becomes 90000; a null or unparsable value becomes 0.
        mView.findViewById<TextView>(R.id.tvGenre).text = BTUtils.getDay(time)
        // The cast requires the tag's background to be a QMUIRoundButtonDrawable; any other
        // background throws ClassCastException.
        val roundButtonDrawable = mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).background as QMUIRoundButtonDrawable
        // Types 2 and 4 share the download label and blue tag, and type 3 gets the play label and
        // an H5 tag. Other values change neither the button nor the tag.
        when (data.gameType) {
            "1" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text = mContext.getString(R.string.dl_xiazai)
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = "BT"
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ff4c4d")))
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text
            }
            "2", "4" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text = mContext.getString(R.string.dl_xiazai)
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.guanfu)
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#4C97FF")))
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text
            }
            "3" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text = mContext.getString(R.string.start_play)
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = "H5"
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#29CCA3")))
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text
            }
            else -> mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).text
        }
    }
}
