/*
 * Binds one ActivitiesInfoBean into a recommendation row with its picture and publish date. A tap
 * stores the bean's url in MMKV under "browser_url" and then posts UIPages.BROWSER_F on
 * "rx_bus_page_turn".
 */
package com.quanonor.mjg.ui.holder.activate

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.activate.ActivitiesInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV

class ActivitiesRecommendHolder(view: View) : SimpleViewHolder<ActivitiesInfoBean>(view) {

    override fun setDatas(mDatas: List<ActivitiesInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list or a null item leaves the row unchanged.
        if (mDatas == null) return
        val bean = mDatas.get(position)
        if (bean == null) return
        // 加载活动图片
        GlideLoadHelper.loadImageNoFade(bean.pic
                ?: "", R.mipmap.ic_placeholder_horizontal, mView.findViewById<ImageView>(R.id.ivActiveImage))
        try {
            // Converts fabutime from seconds to milliseconds and shows only the date. A parse
            // failure is caught and leaves tvTime unset.
            val publishTime = bean.fabutime.toLong() * 1000
            mView.findViewById<TextView>(R.id.tvTime).text = BTUtils.formatTimeStamp(publishTime, "yyyy-MM-dd")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 活动推荐
        mView.setOnClickListener {
            MMKV.defaultMMKV().encode("browser_url", bean.url)
            RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F)
        }

    }
}
