/*
 * Binds one Cardlist gift card into a list row and sends its taps back to the GameDetailFragment
 * that owns the list. init looks up that fragment once from the view tag. setDatas then fills in
 * the name, content and remaining count, picks the button label and colors from the remaining
 * count and cardType, and formats the end time. Both click handlers call the fragment, and they do
 * nothing when no fragment was found in the tag.
 */
package com.quanonor.mjg.ui.holder.game

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class GDGiftHolder(view: View) :
    SimpleViewHolder<Cardlist>(view) {
    /**
     * Holds the GameDetailFragment found under R.id.tag_first. It stays null when the tag is
     * missing or holds another type.
     */
    var mFragment: GameDetailFragment? = null
    override fun init() {
        super.init()
        // Only a GameDetailFragment tag is kept, because setDatas calls its getCard,
        // getRechargeCard and showGiftDetail methods.
        mView.getTag(R.id.tag_first)?.let {
            if (it is GameDetailFragment) {
                mFragment = it
            }
        }
    }

    override fun setDatas(mDatas: MutableList<Cardlist>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let { beans ->
            beans[position]?.let {
                // Any exception thrown while binding is printed and swallowed, so the row may be
                // left partly filled but the list keeps running.
                try {
                    mView?.let { m ->
                        m.findViewById<TextView>(R.id.tv_game_name).text = it.cardname ?: ""
                        val tv = m.findViewById<TextView>(R.id.tv_card_use_info)
                        val tp = tv.paint
                        // underline the usage-info text
                        tp.flags = tp.flags or Paint.UNDERLINE_TEXT_FLAG
                        m.findViewById<TextView>(R.id.tv_card_content).text =
                            (it.cardcontent ?: "")
                        // Declared outside the inner try, so a parse failure leaves it at 0 and
                        // the row is still styled as having none left.
                        var cardLeftCount = 0
                        try {
                            // Remaining count is total minus taken, with null fields read as "0";
                            // for example "50" and "12" give 38. A non-numeric value throws, is
                            // printed, and skips setting the count text.
                            cardLeftCount = (it.cardcountall ?: "0").toInt() - (it.cardcountget ?: "0").toInt()
                            m.findViewById<TextView>(R.id.tv_game_card_left).text =
                                cardLeftCount.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A new drawable is built on each bind, so a color set for one row's
                        // button never reaches another row.
                        val drawable = GradientDrawable()
                        // Corner radius is 14 multiplied by the holder's density value.
                        drawable.cornerRadius = 14 * density
                        // Exactly 0 left selects the taohao label with gray text. Every other
                        // count, including a negative one when more were taken than issued, takes
                        // the lingqu label, colorPrimary and red text.
                        if (cardLeftCount == 0) {
                            m.findViewById<TextView>(R.id.tv_receive).text =
                                mContext.getString(R.string.taohao)
                            drawable.setColor(ContextCompat.getColor(mContext, R.color.cc))
                            m.findViewById<TextView>(R.id.tv_card_youxiaoqi)
                                .setTextColor(Color.parseColor("#8a9099"))
                            m.findViewById<TextView>(R.id.tv_game_card_sheng)
                                .setTextColor(Color.parseColor("#8a9099"))
                            m.findViewById<TextView>(R.id.tv_game_card_left)
                                .setTextColor(Color.parseColor("#8a9099"))
                        } else {
                            m.findViewById<TextView>(R.id.tv_receive).text =
                                mContext.getString(R.string.lingqu)
                            drawable.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                            m.findViewById<TextView>(R.id.tv_card_youxiaoqi)
                                .setTextColor(Color.parseColor("#ff4c4c"))
                            m.findViewById<TextView>(R.id.tv_game_card_sheng)
                                .setTextColor(Color.parseColor("#ff4c4c"))
                            m.findViewById<TextView>(R.id.tv_game_card_left)
                                .setTextColor(Color.parseColor("#ff4c4c"))
                        }
                        // Runs after the count check, so for cardType "2" or "3" the chakan label
                        // and cff6c6c color replace whatever the count chose, while the text
                        // colors set above stay.
                        if (it.cardType == "2" || it.cardType == "3") {
                            m.findViewById<TextView>(R.id.tv_receive).text =
                                mContext.getString(R.string.chakan)
                            drawable.setColor(ContextCompat.getColor(mContext, R.color.cff6c6c))
                        }
                        // Assigned only after both checks, because the drawable's final color
                        // depends on each of them.
                        m.findViewById<TextView>(R.id.tv_receive).background = drawable
                        // Type "1" hides the qmuiLimite tag. Type "2" shows label, and type "3"
                        // shows needPayTotal (null read as "0") followed by the jifen string.
                        if (it.cardType == "1") {
                            m.findViewById<QMUIRoundButton>(R.id.qmuiLimite).visibility = View.GONE
                        } else if (it.cardType == "2") {
                            m.findViewById<QMUIRoundButton>(R.id.qmuiLimite).visibility =
                                View.VISIBLE
                            m.findViewById<QMUIRoundButton>(R.id.qmuiLimite).text =
                                (it.label ?: "")
                        } else if (it.cardType == "3") {
                            m.findViewById<QMUIRoundButton>(R.id.qmuiLimite).visibility =
                                View.VISIBLE
                            m.findViewById<QMUIRoundButton>(R.id.qmuiLimite).text =
                                (it.needPayTotal
                                    ?: "0") + mContext.getString(R.string.jifen)
                        }
                        // endtime is in seconds and is converted to milliseconds. A null or
                        // non-numeric value reads as 0 and hides the validity line; "86400", for
                        // example, becomes 86400000 and is formatted with the gd_card_stamp
                        // pattern.
                        val timestamp =
                            (it.endtime?.toLongOrNull() ?: 0L) * 1000
                        if (timestamp == 0L) {
                            m.findViewById<TextView>(R.id.tv_card_youxiaoqi).visibility =
                                View.GONE
                        } else {
                            m.findViewById<TextView>(R.id.tv_card_youxiaoqi).visibility =
                                View.VISIBLE
                            m.findViewById<TextView>(R.id.tv_card_youxiaoqi).text =
                                BTUtils.formatTimeStamp(
                                    timestamp,
                                    mContext.getString(R.string.gd_card_stamp)
                                )
                        }
                        // The listener captures this row's bean and the cardLeftCount computed
                        // above. Type "1" asks the fragment for the card by cardid (null sent as
                        // "0"); any other type passes the whole bean to getRechargeCard.
                        m.findViewById<TextView>(R.id.tv_receive).setOnClickListener { _ ->
                            if (it.cardType == "1") {
                                mFragment?.getCard(it.cardid ?: "0", cardLeftCount)
                            } else {
                                mFragment?.getRechargeCard(it)
                            }
                        }
                        // Tapping the underlined usage text hands the bean to the fragment's
                        // showGiftDetail.
                        m.findViewById<TextView>(R.id.tv_card_use_info).setOnClickListener { _ ->
                            mFragment?.showGiftDetail(it)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
