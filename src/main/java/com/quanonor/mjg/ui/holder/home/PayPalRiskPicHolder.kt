/*
 * Binds one picture slot for a PayPal risk request. A slot of type 1 is the add button, and other
 * slots show a local or remote image with a delete icon. Taps go to the PaypalRiskRequestFragment
 * found in the view's tag_first tag during init, with the bound position passed for preview and
 * delete.
 */
package com.quanonor.mjg.ui.holder.home

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PaypalRiskPicBean
import com.quanonor.mjg.ui.fragment.paypal.PaypalRiskRequestFragment
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder

class PayPalRiskPicHolder(itemView: View) : SimpleViewHolder<PaypalRiskPicBean>(itemView) {

    private var mFragment: PaypalRiskRequestFragment? = null

    override fun init() {
        super.init()
        // The tag must be set before init runs; if it is missing or of another type, mFragment
        // stays null and every tap does nothing.
        itemView.getTag(R.id.tag_first)?.let {
            if (it is PaypalRiskRequestFragment) {
                mFragment = it
            }
        }
    }

    override fun setDatas(mDatas: MutableList<PaypalRiskPicBean>?, position: Int) {
        super.setDatas(mDatas, position)
        val data = mDatas?.get(position) ?: return
        // Clearing ivPic first keeps a recycled row from showing the previous item's image while
        // it loads or when the slot has no URL.
        itemView.findViewById<ImageView>(R.id.ivPic).setImageDrawable(null)
        if (data.type == 1) {
            itemView.findViewById<ImageView>(R.id.ivPic1).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.ivPic1).visibility = View.GONE
            //本地图片
            if (data.imageType == 0) {
                if (TextUtils.isEmpty(data.localUrl)) {
                    itemView.findViewById<ImageView>(R.id.ivPic1).setImageDrawable(null)
                } else {
                    GlideLoadHelper.loadLocalImage(data.localUrl, itemView.findViewById<ImageView>(R.id.ivPic))
                }
            } else {
                if (TextUtils.isEmpty(data.httpUrl)) {
                    itemView.findViewById<ImageView>(R.id.ivPic1).setImageDrawable(null)
                } else {
                    GlideLoadHelper.loadLocalImage(data.httpUrl, itemView.findViewById<ImageView>(R.id.ivPic))
                }
            }
            itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
        }
        // The listener captures position at bind time, so the fragment receives the index this row
        // had when it was last bound.
        itemView.findViewById<ImageView>(R.id.ivPic).setOnClickListener {
            if (data.type == 1) {
                mFragment?.addPics()
            } else {
                mFragment?.previewPics(position)
            }
        }
        itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            mFragment?.deletePics(position)
        }
    }
}
