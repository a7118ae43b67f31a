/*
 * Shows one payment type in a list row, with its icon and name both taken from PayTypeBean, and
 * reads no fragment state and sets no click handling.
 */
package com.quanonor.mjg.ui.holder.store

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean
import com.quanonor.mjg.xrlv.SimpleViewHolder

class PayTypeHolder(view: View) : SimpleViewHolder<PayTypeBean>(view) {

    override fun setDatas(mDatas: MutableList<PayTypeBean?>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let {
            it[position]?.let { payTypeBean ->
                mView?.let { view ->
                    view.findViewById<ImageView>(R.id.iv)?.setImageResource(payTypeBean.icon)
                    view.findViewById<TextView>(R.id.tv)?.setText(payTypeBean.name)
                }
            }
        }
    }

}
