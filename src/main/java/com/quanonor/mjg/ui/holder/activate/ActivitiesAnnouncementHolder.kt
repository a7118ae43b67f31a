/*
 * Binds one ActivitiesInfoBean into an announcement row with an icon, a title and a publish time.
 * A tap writes the bean's url to MMKV under "browser_url" and then posts UIPages.BROWSER_F on
 * "rx_bus_page_turn". That order puts the url in storage before the page-turn event is sent.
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

class ActivitiesAnnouncementHolder(view: View) : SimpleViewHolder<ActivitiesInfoBean>(view) {
    override fun setDatas(mDatas: List<ActivitiesInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)

        // A null list or a null item binds nothing, so the row keeps whatever it showed before.
        if (mDatas == null) return

        val bean = mDatas.get(position)

        if (bean == null) return

        // 加载icon
        GlideLoadHelper.loadBTPortrait(bean.icon ?: "", mView.findViewById<ImageView>(R.id.ivIcon))

        mView.findViewById<TextView>(R.id.tvActivityName).text = bean.title

        try {
            // fabutime holds seconds and is scaled to milliseconds for formatTimeStamp; for
            // example, "1500000000" becomes 1500000000000. A non-numeric value throws here, and
            // the catch leaves the time text unset.
            val publishTime = bean.fabutime.toLong() * 1000
            mView.findViewById<TextView>(R.id.tvActivityTime).text = "${mContext.getString(R.string.fabushijianmao)}" +
                    "${BTUtils.formatTimeStamp(publishTime, "yyyy-MM-dd HH:mm")}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mView.setOnClickListener {
            MMKV.defaultMMKV().encode("browser_url", bean.url)
            RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F)
        }

    }
}
