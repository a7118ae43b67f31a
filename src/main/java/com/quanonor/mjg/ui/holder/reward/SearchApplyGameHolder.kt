/*
 * Binds a RebateInfoBean row in a game list: init finds the row's views, and setDatas takes the
 * bean at the given position, loads its icon through GlideLoadHelper and shows its name. If init
 * has not run first, the views stay null and setDatas only stores the bean.
 */
package com.quanonor.mjg.ui.holder.reward

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.apply.RebateInfoBean
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder

class SearchApplyGameHolder(itemView: View) : SimpleViewHolder<RebateInfoBean>(itemView) {

    /**
     * Reading this before setDatas has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var gameInfoBean: RebateInfoBean
    private var mIv: ImageView? = null
    private var mRootView: LinearLayout? = null
    private var mTv: TextView? = null
    private var mTvRequest: TextView? = null

    override fun init() {
        super.init()
        mRootView = mView.findViewById(R.id.rootView)
        mIv = mView.findViewById(com.garrario.asia.btgame.R.id.iv)
        mTv = mView.findViewById(com.garrario.asia.btgame.R.id.tvName)
        mTvRequest = mView.findViewById(R.id.tvBtnRequest)
    }

    override fun setDatas(mDatas: MutableList<RebateInfoBean>, position: Int) {
        super.setDatas(mDatas, position)

        // Every list element must be a RebateInfoBean, otherwise this read throws
        // ClassCastException.
        gameInfoBean = mDatas[position]
        // The name is only shown once the icon view exists
        mIv?.let {
            GlideLoadHelper.getInstance()
                    .load(mContext, gameInfoBean.gameicon, it)

            // A null gamename clears the text instead of showing the word null.
            mTv?.text = gameInfoBean.gamename ?: ""
        }
    }
}
