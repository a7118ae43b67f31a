/*
 * Shows a titled, scrollable list of help items passed in through fragment arguments, optionally
 * scrolled to one chosen item. newInstance packs the title, position and items into a Bundle, and
 * doInitOnCreate reads them back, sets the title bar and attaches a vertical LinearLayoutManager
 * with a KefuItemAdapter. The adapter creates one KefuItemHolder per visible row and binds each
 * item's title1 and content into it. Each holder gives its tag view a rounded colorPrimary
 * background once, when it is created.
 */
package com.quanonor.mjg.ui.fragment.kefu

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.kefu.KefuItemBean
import com.quanonor.mjg.utils.BTUtils

/**
 * @Description: 客服--内容
 */

class KefuItemFragment : BaseFragment() {

    var itemsBeans: ArrayList<KefuItemBean.ItemsBean>? = null
    private var mTitle: String = ""
    override var mLayoutResId: Int = R.layout.fragment_kefu_item
    private var position = 0
    private var mRecyclerView: RecyclerView? = null

    override fun doInitOnCreate() {
        // Missing arguments fall back to an empty title, position 0 and a null item list.
        mTitle = arguments?.getString("title") ?: ""
        position = arguments?.getInt("position", 0) ?: 0
        itemsBeans = arguments?.getParcelableArrayList("itemsBeans")

        initTitleBar(mTitle)
        // view!! throws if the fragment's view does not exist yet when this runs.
        mRecyclerView = view!!.findViewById(R.id.rlv)
        val layoutManager = LinearLayoutManager(_mActivity)
        mRecyclerView?.layoutManager = layoutManager
        val adapter = KefuItemAdapter(itemsBeans)
        mRecyclerView?.adapter = adapter
        // -1 means no scrolling; for example, position 3 puts the fourth item at the top of the
        // list with zero offset.
        if (position != -1) {
            adapter.notifyDataSetChanged()
            (mRecyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    companion object {
        fun newInstance(title: String, position: Int, itemsBeans: List<KefuItemBean.ItemsBean>?): KefuItemFragment {
            val args = Bundle()
            val fragment = KefuItemFragment()
            args.putString("title", title)
            args.putInt("position", position)
            if (itemsBeans != null) {
                // Bundle needs an ArrayList, so copy the items into a new one
                val items: ArrayList<KefuItemBean.ItemsBean> = ArrayList()
                items.addAll(itemsBeans)
                args.putParcelableArrayList("itemsBeans", items)
            }

            fragment.arguments = args
            return fragment
        }
    }


    /**
     * RecyclerView适配器
     */
    class KefuItemAdapter(itemsBeans: ArrayList<KefuItemBean.ItemsBean>?): RecyclerView.Adapter<KefuItemHolder>() {

        var itemsBeans: ArrayList<KefuItemBean.ItemsBean>? = itemsBeans

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KefuItemHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_kefu_detail, null)
            return KefuItemHolder(v)
        }

        override fun onBindViewHolder(holder: KefuItemHolder, position: Int) {
            // A null list or null item leaves the holder unchanged, so a recycled row keeps its
            // previous text.
            itemsBeans?.get(position)?.let { holder.setData(it) }
        }

        /**
         * A null list shows zero rows instead of failing.
         */
        override fun getItemCount(): Int = itemsBeans?.size ?: 0

    }

    /**
     * RecyclerView Holder
     */
    class KefuItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val mViewTag: View = itemView.findViewById<View>(com.garrario.asia.btgame.R.id.view_tag)
        private val mTvTitle: TextView = itemView.findViewById<View>(com.garrario.asia.btgame.R.id.tv_title) as TextView
        private val mTvContent: TextView = itemView.findViewById<View>(R.id.tv_content) as TextView

        init {
            val drawable = GradientDrawable()
            // Converts 5 density-independent pixels to pixels, e.g. density 3.0 gives a 15 px
            // radius.
            drawable.cornerRadius = 5 * BTUtils.getScreenDensity(Utils.getApp())
            drawable.setColor(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary))
            mViewTag.background = drawable
        }

        fun setData(itemsBean: KefuItemBean.ItemsBean?) {
            if (itemsBean != null) {
                mTvTitle.text = itemsBean.title1
                mTvContent.text = itemsBean.content
            }
        }

    }

}
