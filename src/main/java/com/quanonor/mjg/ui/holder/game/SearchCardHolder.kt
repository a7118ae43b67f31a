/*
 * Binds one gift-card search result into a list row, showing its icon, card count (defaulting to
 * "0"), game name and a game-type tag. The tag's label and background colour are set by changing
 * the QMUIRoundButtonDrawable behind the tag button instead of the button itself.
 */
package com.quanonor.mjg.ui.holder.game

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.SearchCardBean
import com.quanonor.mjg.ui.fragment.game.GameSearchFragment
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable

class SearchCardHolder(view: View) : SimpleViewHolder<SearchCardBean>(view) {
    /**
     * Filled in init only when the item view's tag_first tag holds a GameSearchFragment, otherwise
     * it stays null.
     */
    private var mFragment: GameSearchFragment? = null

    override fun init() {
        super.init()
        mView.getTag(R.id.tag_first)?.let {
            if (it is GameSearchFragment) mFragment = it
        }
    }

    override fun setDatas(mDatas: MutableList<out SearchCardBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas != null) {
            val bean = mDatas[position]
            bean?.let {
                mView.let {
                    GlideLoadHelper.loadBTPortrait(bean.gameicon ?: "", it.findViewById<ImageView>(R.id.ivIcon))
                    it.findViewById<TextView>(R.id.tvGiftAmount).text = bean.cardNum ?: "0"
                    it.findViewById<TextView>(R.id.tvGameName).text = bean.gamename ?: ""
                    // The cast throws ClassCastException at bind time if the tag button's
                    // background is not a QMUIRoundButtonDrawable. A null gameType or an unlisted
                    // value skips the tag entirely, so a recycled row keeps the tag text and
                    // colour from its previous bind.
                    val mTagDrawable = it.findViewById<QMUIRoundButton>(R.id.tvTag1GameType).background as QMUIRoundButtonDrawable
                    // 1：BT  2、4：官服  3：H5
                    bean.gameType?.let { type ->
                        when (type) {
                            "1" -> {
                                it.findViewById<QMUIRoundButton>(R.id.tvTag1GameType).text = "BT"
                                mTagDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ff4c4d")))
                            }
                            "2", "4" -> {
                                it.findViewById<QMUIRoundButton>(R.id.tvTag1GameType).text = mContext.getString(R.string.guanfu)
                                mTagDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#4C97FF")))
                            }
                            "3" -> {
                                it.findViewById<QMUIRoundButton>(R.id.tvTag1GameType).text = "H5"
                                mTagDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#29CCA3")))
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

}
