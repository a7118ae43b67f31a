/*
 * Binds one game search result row: it loads the icon and sets the name, then picks tag text and
 * colour by gameType and decides whether a discount label shows. Views are found by id on each
 * call and filled from mDatas[position]. The discount step runs after the tag step, so it can
 * replace the type-2 tag text. The final size/genre step overwrites the genre text set near the
 * top.
 */
package com.quanonor.mjg.ui.holder.game

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.SearchGameBean
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.quanonor.mjg.utils.BTUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import kotlin.math.roundToInt

/**
 * 游戏搜索结果
 */
class SearchGameHolder(view: View) : SimpleViewHolder<SearchGameBean>(view) {
    override fun setDatas(mDatas: MutableList<SearchGameBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas == null || mDatas[position] == null)
            return

        val data = mDatas[position]
        //图标
        GlideLoadHelper.loadBTPortrait(data.gameicon ?: "", mView.findViewById<ImageView>(R.id.ivIcon))
        //名称
        mView.findViewById<TextView>(R.id.tvName).text = data.gamename ?: ""
        //游戏类型
        mView.findViewById<TextView>(R.id.tvGenre).text = data.genre ?: " | ${data.genre2}"
        //设置类型
        val roundButtonDrawable = mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).background as QMUIRoundButtonDrawable
        // Codes 1 to 4 each set the tag text and background colour; any other gameType leaves both
        // as they were on this view.
        when (data.gameType) {
            "1" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.game_type_bt_yx)
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ff4c4d")))
            }
            "2" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.game_type_zk_yx)
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#4C97FF")))
            }
            "3" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.game_type_h5_yx)
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#29CCA3")))
            }
            "4" -> {
                mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.game_type_dj_yx)
                roundButtonDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#C573FF")))
            }
        }

        // 判断是否显示 -折 , 不显示直接隐藏,  判断折扣大于 0
        val tvDiscount: TextView? = mView.findViewById(R.id.tvDiscount)
        // A null hideDiscountLabel counts as "1", so the label is hidden unless the field is
        // present and not "1".
        if ((data.hideDiscountLabel ?: "1") == "1") {
            tvDiscount?.visibility = View.GONE
        } else {
            val discountNumber = data.discount?.toFloatOrNull()
            // Only a discount strictly between 0 and 10 shows the label; "0", "10", a missing
            // value or text that fails to parse hides it.
            if (discountNumber == null || discountNumber <= 0 || discountNumber >= 10) {
                tvDiscount?.visibility = View.GONE
            } else {
                // For type 2, a shown discount replaces the tag text set in the when block, while
                // the blue colour stays.
                if (data.gameType == "2") {
                    mView.findViewById<QMUIRoundButton>(R.id.qmuiTag).text = mContext.getString(R.string.game_type_discount_yx)
                }
                tvDiscount?.visibility = View.VISIBLE
                // Whole results drop the decimal, so 30.0 prints as 30, while 12.5 stays 12.5.
                val discount = BTUtils.percentOff(discountNumber).toDouble().let {
                    if (it % 1.0 == 0.0) {
                        it.roundToInt()
                    } else it
                }
                val discountStr = "${mContext.getString(R.string.youhui)} $discount%"
                val ssb = SpannableStringBuilder(discountStr)
                // Both spans run from index 3 to the end, so the first three characters keep
                // normal style and the rest is bold and 1.3 times larger.
                ssb.setSpan(RelativeSizeSpan((1.3).toFloat()), 3, discountStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 3, discountStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvDiscount?.text = ssb
            }
        }
        // A null or "1" gameType hides the label even if the block above made it visible.
        if ((data.gameType ?: "1") == "1")
            tvDiscount?.visibility=View.GONE

        //文件大小
        if ((data.gameType ?: "1") != "3") {
            // Non-H5 types show size then genre: apksize "120" with genreName "RPG" gives "120MB |
            // RPG", and a null apksize gives "0MB".
            mView.findViewById<TextView>(R.id.tvGenre).text =
                    "${data.apksize ?: "0"}MB"   + " | ${data.genreName ?: ""}"
        } else {
            mView.findViewById<TextView>(R.id.tvGenre).text = "${data.genreName ?: ""}"
        }
    }
}
