/*
 * Binds a game title row: it shows the bean's name and, on tap, records a statistic, stores the
 * game type in the default MMKV store and asks the fragment given to init to open the game center
 * page. init must run first for the tap to navigate, because without a fragment a tap only records
 * and stores.
 */
package com.quanonor.mjg.ui.holder.home

import android.content.Context
import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV

open class GameTitleHolder(view: View) : SimpleViewHolder<HomeGameBean>(view) {

    private var mFragment: BaseFragment? = null
    override fun setDatas(mDatas: List<HomeGameBean?>?, position: Int) {
        super.setDatas(mDatas, position)
    }

    fun setData(bean: HomeGameBean?, position: Int) {
        // A null bean returns early, so the row keeps any earlier title and click listener.
        bean ?: return
        mView.setOnClickListener {
            //统计
            TongJiModel.save(bean.tj_position, bean.tj_position_id)
            MMKV.defaultMMKV()
                .encode("game_center_type", bean.gameType ?: "1")
            mFragment?.turn(UIPages.GAME_CENTER_F)
        }
        mView.findViewById<TextView>(R.id.tvTitle).text = bean.gamename ?: ""
    }

    fun init(context: Context, fragment: BaseFragment) {
        mContext = context
        mView.setTag(R.id.tag_first, fragment)
        mFragment = fragment
    }
}
