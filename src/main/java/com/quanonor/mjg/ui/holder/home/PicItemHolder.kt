/*
 * Binds a game image row with rounded corners, from either a HomeGameBean or a Chapingguanggao. On
 * tap it records a statistic, writes the game id and type to the default MMKV store, and posts
 * UIPages.GAME_DETAIL_F on the "rx_bus_page_turn" RxBus tag. init supplies the context and the
 * starting game type. Call it before either bind method, because Glide is started with mContext.
 */
package com.quanonor.mjg.ui.holder.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.home.Chapingguanggao
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV

open class PicItemHolder(itemView: View) : SimpleViewHolder<HomeGameBean>(itemView) {

    /**
     * This is the game type written on tap. It starts as "1", is replaced by init and by any
     * non-empty gameType from bound data, and is otherwise kept across binds.
     */
    private var mGameType: String? = "1"

    private val shadowIv: ImageView

    init {
        // The row is full width and as tall as its content.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        shadowIv = itemView.findViewById(R.id.shadowIv)
    }

    fun init(context: Context, fragment: BaseFragment, gameType: String) {
        mContext = context
        // The fragment is only stored as a view tag; this class never reads it back itself.
        mView.setTag(R.id.tag_first, fragment)
        mGameType = gameType
    }

    fun setCpggData(data: Chapingguanggao?) {
        data ?: return
        // An empty gameType keeps the previous type, so the row reuses whatever init or an earlier
        // bind set.
        if (!TextUtils.isEmpty(data.gameType)) {
            mGameType = data.gameType
        }
        GlideApp.with(mContext)
            .asDrawable()
            .load(data.pic)
            .transform(
                RoundedCorners(
                    SizeUtils.dp2px(8f)
                )
            )
            .into(shadowIv)

        mView.setOnClickListener {
            //统计
            TongJiModel.save(data.tj_position, data.tj_position_id)
            // A missing id or type is stored as "-1".
            MMKV.defaultMMKV()
                .encode("game_detail_id", data.gameid ?: "-1")
            MMKV.defaultMMKV()
                .encode("game_detail_type", mGameType ?: "-1")
            // Navigation goes through the bus, not a fragment, so whichever subscriber listens on
            // this tag performs the page turn.
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
        }
    }

    fun setData(gameInfoBean: HomeGameBean?) {
        gameInfoBean ?: return
        if (!TextUtils.isEmpty(gameInfoBean.gameType)) {
            mGameType = gameInfoBean.gameType
        }
        GlideApp.with(mContext)
            .asDrawable()
            .load(gameInfoBean.imgurl)
            .transform(
                RoundedCorners(
                    SizeUtils.dp2px(8f)
                )
            )
            .into(shadowIv)

        mView.setOnClickListener {
            //统计
            TongJiModel.save(gameInfoBean.tj_position, gameInfoBean.tj_position_id)
            MMKV.defaultMMKV()
                .encode("game_detail_id", gameInfoBean.gameid ?: "-1")
            MMKV.defaultMMKV()
                .encode("game_detail_type", mGameType ?: "-1")
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
        }
    }
}
