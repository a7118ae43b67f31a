/*
 * Feeds a RecyclerView from a list of HomeIndexBean rows. Each row's type string becomes a numeric
 * view type, the view type picks which holder to inflate, and on bind the row's payload goes to
 * that holder. getItemViewType, onCreateViewHolder and onBindViewHolder must agree: the bind step
 * switches on the type string again and checks the holder class before calling setData. The
 * fragment and context given at construction go into the holders that take an init call. The
 * adapter does not watch data, so whoever changes the list must notify it.
 */
package com.quanonor.mjg.ui.adapter.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SizeUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.home.HomeIndexBean
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerAbstractFragment
import com.quanonor.mjg.ui.holder.home.CollectionHolder
import com.quanonor.mjg.ui.holder.home.GameItemHolder
import com.quanonor.mjg.ui.holder.home.GameTitleHolder
import com.quanonor.mjg.ui.holder.home.HomeFooterHolder
import com.quanonor.mjg.ui.holder.home.PicItemHolder
import com.quanonor.mjg.xrlv.SimpleViewHolder

class HomeAdapter(fragment: HomeInnerAbstractFragment, context: Context) : RecyclerView.Adapter<SimpleViewHolder<Any>>() {

    val mFragment = fragment
    var mContext = context

    /**
     * Rows in display order; getItemCount and every position lookup read this list directly.
     */
    var data: MutableList<HomeIndexBean> = ArrayList()

    /**
     * Strings "1" to "6" map to the same number; any other string becomes 0 and falls to the
     * common game holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position].type) {
            "1" -> 1 // game画册游戏
            "2" -> 2 // game游戏集
            "3" -> 3 // game游戏类型header
            "4" -> 4 // 插屏广告
            "5" -> 5 // 刷新footer
            "6" -> 6 // 没有更多footer
            else -> 0 // 默认
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<Any> {
        when (viewType) {
            //1,4画册游戏holder
            1, 4 -> {
                // Inflating with a null parent drops the root's layout_ attributes, so each branch
                // sets its size in code: the width is MATCH_PARENT, and the height is in dp (116dp
                // is 348px at density 3).
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_game_picture, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(116f))
                // Types 1 and 4 share the PicItemHolder class; bind tells them apart by the row's
                // type string, calling setData for "1" and setCpggData for "4".
                val holder = PicItemHolder(view)
                holder.init(mContext, mFragment, "1")
                @Suppress("UNCHECKED_CAST")
                return holder as SimpleViewHolder<Any>
            }
            //2 game游戏集holder
            2 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_game_collection, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(80f))
                // Unlike the picture, title and common game holders, CollectionHolder gets no init
                // call, so it receives neither the context nor the fragment here.
                @Suppress("UNCHECKED_CAST")
                return CollectionHolder(view) as SimpleViewHolder<Any>
            }
            //3 game游戏类型本身
            3 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_game_type_header, null)
                view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(36f))
                val holder = GameTitleHolder(view)
                holder.init(mContext, mFragment)
                @Suppress("UNCHECKED_CAST")
                return holder as SimpleViewHolder<Any>
            }
            //5刷新
            //6没有更多
            5, 6 -> {
                // One HomeFooterHolder class serves both footers; only the inflated layout
                // differs, and onBindViewHolder binds nothing to either.
                val view = if (viewType == 5) View.inflate(mContext, R.layout.inner_home_footer_view, null) else View.inflate(mContext, R.layout.inner_home_no_more_game_footer_view, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(52f))
                @Suppress("UNCHECKED_CAST")
                return HomeFooterHolder(view) as SimpleViewHolder<Any>
            }

            //其余都是游戏holder
            else -> {
                // View type 0 lands here, which covers every type string outside "1" to "6".
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_game_common, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(85f))
                val holder = GameItemHolder(view)
                holder.init(mContext, mFragment, "1")
                @Suppress("UNCHECKED_CAST")
                return holder as SimpleViewHolder<Any>
            }
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * A holder whose class does not match the branch is skipped rather than cast, so a mismatch
     * leaves the row unbound instead of throwing.
     */
    override fun onBindViewHolder(holder: SimpleViewHolder<Any>, position: Int) {
        val bean = data[position]
        when (bean.type) {
            //1画册游戏holder
            "1" -> {
                if (holder is PicItemHolder)
                    holder.setData(bean.bean)
            }
            //2 game游戏集holder
            "2" -> {
                if (holder is CollectionHolder)
                    holder.setData(bean.bean)
            }
            //3 game游戏类型本身
            "3" -> {
                if (holder is GameTitleHolder)
                    // The title holder is the only one that also receives the row's adapter
                    // position.
                    holder.setData(bean.bean, position)
            }
            //4插屏广告
            "4" -> {
                if (holder is PicItemHolder)
                    holder.setCpggData(bean.chapingguanggao)
            }
            //5刷新
            "5" -> {
            }
            else -> {
                // Type "6" and unknown types reach this branch. A "6" row was given a
                // HomeFooterHolder, so the check fails and nothing is bound, while a type 0 row
                // gets its game data.
                if (holder is GameItemHolder)
                    holder.setData(bean.bean)
            }
        }

    }
}
