/*
 * Binds one LikeGame into a list row showing its icon, name and label. A tap tells the
 * GameDetailFragment found in the view tag to retitle itself and refresh for that game.
 */
package com.quanonor.mjg.ui.holder.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder

class GDLikeHolder(view: View) :
    SimpleViewHolder<LikeGame>(view) {
    /**
     * Found once in init from R.id.tag_first. If it is null, a tap on the row has no effect.
     */
    var mFragment: GameDetailFragment? = null
    override fun init() {
        super.init()
        mView.getTag(R.id.tag_first)?.let {
            if (it is GameDetailFragment) {
                mFragment = it
            }
        }
    }

    override fun setDatas(mDatas: MutableList<LikeGame>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let { beans ->
            beans[position]?.let {
                GlideLoadHelper.loadBTPortrait(
                    it.gameicon ?: "",
                    mView.findViewById<ImageView>(R.id.ivIcon)
                )
                mView.findViewById<TextView>(R.id.tvGameName).text = it.gamename ?: ""
                mView.findViewById<TextView>(R.id.tvGenre).text = it.label ?: ""
                // A tap sets the fragment title to the game name first, then passes gameType and
                // gameid to freshLikeGame.
                mView.setOnClickListener { _ ->
                    mFragment?.setTitle(it.gamename ?: "")
                    mFragment?.freshLikeGame(it.gameType, it.gameid)
                }
            }
        }
    }

}
