/*
 * Shows one payment type as an icon and a name, and reports a tap on the row to the owning
 * StoreFragment through onPayTypeChoose. The fragment is read from the view's tag in init.
 */
package com.quanonor.mjg.ui.holder.store

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean
import com.quanonor.mjg.ui.fragment.main.StoreFragment
import com.quanonor.mjg.xrlv.SimpleViewHolder

class StoreTypeHolder(view: View) : SimpleViewHolder<PayTypeBean>(view) {

    /**
     * - StoreFragment
     */
    var mFragment: StoreFragment? = null

    override fun init() {
        super.init()
        mView.getTag(R.id.tag_first)?.let {
            if (it is StoreFragment) {
                mFragment = it
            }
        }
    }

    override fun setDatas(mDatas: MutableList<PayTypeBean?>?, position: Int) {
        super.setDatas(mDatas, position)

        mDatas?.let {
            it[position]?.let { payTypeBean ->
                mView?.let { view ->
                    view.findViewById<ImageView>(R.id.ivIcon)?.setImageResource(payTypeBean.icon)
                    view.findViewById<TextView>(R.id.tvName)?.setText(payTypeBean.name)
                    // The listener is replaced on each bind and captures this bind's payTypeBean,
                    // so a recycled row reports its current item; with no fragment in the tag, the
                    // tap does nothing.
                    view.setOnClickListener {
                        mFragment?.onPayTypeChoose(payTypeBean)
                    }
                }
            }
        }

    }

}
