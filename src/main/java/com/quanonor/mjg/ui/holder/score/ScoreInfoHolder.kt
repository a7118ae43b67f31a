/*
 * Binds one points record row, showing its remark, formatted time and signed amount. The amount is
 * colored red when its text contains a minus sign and blue otherwise.
 */
package com.quanonor.mjg.ui.holder.score

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.score.ScoreInfoBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScoreInfoHolder(view: View) : SimpleViewHolder<ScoreInfoBean>(view) {

    override fun setDatas(mDatas: MutableList<ScoreInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.get(position)?.let { scoreInfoBean ->
            mView.apply {
                findViewById<TextView>(R.id.tvRemark).text = scoreInfoBean.remark ?: ""
                // addTime is taken as seconds, so a missing value formats as time zero. A new
                // formatter is built on every bind.
                val date = (scoreInfoBean.addTime ?: 0L) * 1000L
                val sdf = SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.CHINESE)
                val time = sdf.format(Date(date))
                findViewById<TextView>(R.id.tvTime).text = time
                (scoreInfoBean.amount ?: "0").run {
                    findViewById<TextView>(R.id.tvNum).text = this
                    if (this.contains("-")) {
                        findViewById<TextView>(R.id.tvNum).setTextColor(Color.parseColor("#ff4c4c"))
                    } else {
                        findViewById<TextView>(R.id.tvNum).setTextColor(Color.parseColor("#11a8ff"))
                    }
                }
            }
        }
    }
}
