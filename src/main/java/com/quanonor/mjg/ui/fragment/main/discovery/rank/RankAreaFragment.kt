/*
 * Shows a pull-to-refresh list of RankBean rows, drawn with RankHolder, for an id read from the
 * fragment arguments. doInitOnCreate sets up the XRecyclerView with its layout manager, adapter,
 * refresh visuals and footer view, and registers a listener whose refresh calls doRequest with
 * that id. onSupportVisible starts a refresh whenever the page becomes visible with an
 * initialized, empty adapter. newInstance is the way the id reaches the arguments bundle.
 */
package com.quanonor.mjg.ui.fragment.main.discovery.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.rank.RankBean
import com.quanonor.mjg.ui.holder.rank.RankHolder
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter

class RankAreaFragment : BaseFragment() {

    lateinit var mAdapter: BaseRecyclerAdapter<RankBean>
    override var mLayoutResId: Int = R.layout.fragment_rank_area

    private var mFooterView: View? = null

    override fun doInitOnCreate() {

        // Falls back to 1 when there are no arguments or no "id_v" key; newInstance(7) yields 7.
        val id = arguments?.getInt("id_v", 1) ?: 1
        // Must run before the mFooterView block below, or the footer and loading listener would
        // never be attached.
        initFooterView()

        this.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).run {
            layoutManager = LinearLayoutManager(this@RankAreaFragment._mActivity)
        }
        this.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setHasFixedSize(true)
        mAdapter = BaseRecyclerAdapter(
            arrayListOf(),
            R.layout.item_gameinfo_rank,
            RankHolder::class.java
        )
        mAdapter?.setTag(R.id.tag_first, this)
        this.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).adapter = mAdapter

        this.requireView()
            .findViewById<XRecyclerView>(R.id.xRlvCoupon).setRefreshProgressStyle(3)
        this.requireView()
            .findViewById<XRecyclerView>(R.id.xRlvCoupon).setArrowImageView(R.drawable.ic_pulltorefresh_arrow)

        // 添加尾部 FooterView
        mFooterView?.run {

            // Runs only when the footer inflated to a non-null view.
            this@RankAreaFragment.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setFootView(
                this, object : CustomFooterViewCallBack {
                    override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
                    }

                    override fun onLoadMoreComplete(yourFooterView: View) {
                    }

                    override fun onLoadingMore(yourFooterView: View) {
                    }
                })

            // With load-more off, only pull-to-refresh drives requests.
            this@RankAreaFragment.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingMoreEnabled(false)
            this@RankAreaFragment.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // Uses the id captured once in doInitOnCreate, not a fresh read of the
                    // arguments.
                    doRequest(id)
                }

                override fun onLoadMore() {
                }
            })
        }

    }

    private fun initFooterView() {
        // 初始化尾部 FooterView
        mFooterView = View.inflate(_mActivity, R.layout.layout_footer_choice, null)
    }

    private fun doRequest(id: Int) {
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reading mAdapter before doInitOnCreate assigns it would throw, hence the isInitialized
        // check; a list that already has items is not refreshed again.
        if (::mAdapter.isInitialized && mAdapter.getItemCount() == 0) {
            this.requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).refresh()
        }
    }

    companion object {

        /**
         * Stores id_v under "id_v", the key doInitOnCreate reads back.
         */
        fun newInstance(id_v: Int): RankAreaFragment {

            val args = Bundle().apply {
                putInt("id_v", id_v)
            }

            return RankAreaFragment().apply {
                arguments = args
            }
        }
    }

}
