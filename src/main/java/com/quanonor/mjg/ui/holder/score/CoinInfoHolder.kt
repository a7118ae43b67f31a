/*
 * Binds one coin record row. It shows the record's time, amount and remark, and styles the row by
 * the record's type. Type "3" gets a red amount, hides the vWhite view, and makes the remark open
 * a floating view through the host RecordFragment. That fragment is read from the view's tag_first
 * tag in init(), so remark taps do nothing when the tag holds anything else.
 */
package com.quanonor.mjg.ui.holder.score

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.score.CoinInfoBean
import com.quanonor.mjg.ui.fragment.score.RecordFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.xrlv.SimpleViewHolder

class CoinInfoHolder(view: View) : SimpleViewHolder<CoinInfoBean>(view) {

    var mFragment: RecordFragment? = null

    override fun init() {
        super.init()
        val obj = mView.getTag(R.id.tag_first)
        if (obj != null && obj is RecordFragment) {
            mFragment = obj
        }
    }

    override fun setDatas(mDatas: MutableList<CoinInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list ends binding here, before any view is touched.
        val recordInfoBean = mDatas?.get(position) ?: return
        mView.apply {
            // logtime is treated as seconds and multiplied by 1000 for the millisecond formatter,
            // so a missing value formats as time zero.
            findViewById<TextView>(R.id.tvTime).text =
                    BTUtils.formatTimeStamp(
                        (recordInfoBean.logtime ?: 0L) * 1000,
                        "yyyy-MM-dd\nHH:mm:ss"
                    )
            findViewById<TextView>(R.id.tvNum).text = recordInfoBean.total ?: "0"
            findViewById<TextView>(R.id.tvRemark).text = recordInfoBean.remark ?: ""
            if (recordInfoBean.type != "3") {
                findViewById<View>(R.id.vWhite).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.vWhite).visibility = View.GONE
            }
            if (recordInfoBean.type == "3") {
                findViewById<TextView>(R.id.tvNum).setTextColor(Color.parseColor("#ff4c4c"))
            } else {
                findViewById<TextView>(R.id.tvNum).setTextColor(Color.parseColor("#11a8ff"))
            }
            // The listener is set for every type, but only type "3" reacts, anchoring the float
            // view at the remark text and showing the record's content.
            findViewById<TextView>(R.id.tvRemark).setOnClickListener {
                if (recordInfoBean.type == "3") {
                    mFragment?.showFLoatView(
                        findViewById<TextView>(R.id.tvRemark),
                        recordInfoBean.content ?: ""
                    )
                }
            }
        }
    }
}
