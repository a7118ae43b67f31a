/*
 * Shows a pull-to-refresh, paged server list filtered by a game-type tab (qrb1 to qrb3) and a date
 * chosen from a dropdown, with both filters kept on a ServerViewModel shared through the host
 * activity. Tab clicks and dropdown picks change the model's fields and then start a list refresh;
 * the loading listener sets the page and calls vm.request(). The serverData and serverNoMore
 * observers feed the results back into the list. The initial performClick on the first tab
 * triggers the first load.
 */
package com.quanonor.mjg.ui.fragment.main.discovery

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.ServerInfoBean
import com.quanonor.mjg.enums.ServerDate
import com.quanonor.mjg.model.ServerViewModel
import com.quanonor.mjg.ui.holder.server.ServerHolder
import com.quanonor.mjg.ui.popup.SpinerPopWindow
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import kotlinx.android.synthetic.main.fragment_discovery_server.*
import me.jessyan.lifecyclemodel.LifecycleModelProviders

class DiscoveryServerFragment : BaseFragment() {

    override var skip: Boolean = true

    override var mLayoutResId = R.layout.fragment_discovery_server

    private var mSpinerPopWindow: SpinerPopWindow? = null
    private var mCurrentDate = ServerDate.BT_TODAY
    lateinit var mCurrentView: QMUIRoundButton
    lateinit var currentList: List<String>
    lateinit var vm: ServerViewModel
    private lateinit var mAdapter: BaseRecyclerAdapter<ServerInfoBean>

    override fun doInitOnCreate() {
        currentList = mutableListOf(getString(R.string.mingrikaifu), getString(R.string.lishikaifu))

        // Looks up the model under its simple class name and stores it back under the same key, so
        // the lookup and the store use one shared key within the activity.
        vm = LifecycleModelProviders.of(_mActivity).get<ServerViewModel>(ServerViewModel::class.java.simpleName)
            ?: ServerViewModel()
        // Reset on every create; this matches the initial currentList, which is the same list
        // getSpinerList builds for "today".
        vm.dt = "today"
        LifecycleModelProviders.of(_mActivity).put(ServerViewModel::class.java.simpleName, vm)

        xRlvCoupon.layoutManager = LinearLayoutManager(_mActivity)
        mAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_gameinfo_server, ServerHolder::class.java)
        mAdapter.setTag(R.id.tag_first, this)
        xRlvCoupon.adapter = mAdapter

        // 设置空布局
        xRlvCoupon.setEmptyView(ivEmpty)
        //设置刷新样式
        xRlvCoupon.setRefreshProgressStyle(3)
        xRlvCoupon.setArrowImageView(R.drawable.ic_pulltorefresh_arrow)
        xRlvCoupon.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Load-more advances the page before requesting, while refresh below goes back to
                // page 1.
                vm.page += 1
                vm.request()
            }

            override fun onRefresh() {
                vm.page = 1
                vm.request()
            }
        })


        // 状态下拉框
        mSpinerPopWindow = SpinerPopWindow(_mActivity, currentList, SpinerPopWindow.SpinnerClickListener {
            // 设置下拉箭头
            setTextImage(R.mipmap.ic_spiner_arrow_down)
            // A null pick is shown and stored as an empty string; refreshing afterwards reloads
            // from page 1 with the new date.
            tvSpinner.text = it ?: ""
            vm.setDate(it ?: "")
            xRlvCoupon.refresh()
        })

        qrb1.setOnClickListener { processButtonStatus(qrb1, 1, vm) }
        qrb2.setOnClickListener { processButtonStatus(qrb2, 2, vm) }
        qrb3.setOnClickListener { processButtonStatus(qrb3, 3, vm) }

        tvSpinner.setOnClickListener { showSpinnerPopup() }

        // 观察数据相应的控件
        vm.serverData.observe(this, Observer {
            // Both indicators are closed because this one observer serves refresh and load-more
            // alike.
            xRlvCoupon.refreshComplete()
            xRlvCoupon.loadMoreComplete()
            // The whole emitted list replaces the adapter data; a null emission becomes an empty
            // list, so the empty view can show.
            mAdapter.setAll(it ?: ArrayList())
            mAdapter.notifyDataSetChanged()
        })

        vm.serverNoMore.observe(this, Observer {
            val b : Boolean = it ?: false
            xRlvCoupon.setNoMore(b)
        })

        qrb1.performClick()

    }

    /**
     * Builds the two dropdown options that leave out the current dt; for example, "tomorrow" gives
     * jinrikaifu and lishikaifu. Any unknown dt falls back to the "today" pair.
     */
    private fun getSpinerList() = when (vm.dt) {
        "today" -> mutableListOf(getString(R.string.mingrikaifu), getString(R.string.lishikaifu))
        "tomorrow" -> mutableListOf(getString(R.string.jinrikaifu), getString(R.string.lishikaifu))
        "lishi" -> mutableListOf(getString(R.string.jinrikaifu), getString(R.string.mingrikaifu))
        else -> mutableListOf(getString(R.string.mingrikaifu), getString(R.string.lishikaifu))
    }

    private fun showSpinnerPopup() {
        // Rebuilt on each open so the options follow the current vm.dt.
        currentList = getSpinerList()
        mSpinerPopWindow?.setData(currentList)
        mSpinerPopWindow?.width = SizeUtils.dp2px(86f)
        // 86dp is converted to pixels, and the y offset of -20 pixels lifts the popup toward
        // tvSpinner.
        mSpinerPopWindow?.showAsDropDown(tvSpinner, 0, -20)

        setTextImage(R.drawable.layer_arrow_up)
    }

    /**
     * 改变下拉状态的图标方向
     *
     * @param resId 图标资源，为 null 时清除图标
     */
    private fun setTextImage(resId: Int?) {
        // A null resId removes every compound drawable from tvSpinner.
        if (resId == null) {
            tvSpinner?.setCompoundDrawables(null, null, null, null)
            return
        }
        val drawable = resources.getDrawable(resId)
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvSpinner?.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * The disabled button marks the selected tab and the previous one is enabled again; the
     * isInitialized check covers the first call, when no tab is selected yet.
     */
    private fun processButtonStatus(qrb: QMUIRoundButton, type: Int, vm: ServerViewModel) {
        qrb.isEnabled = false
        if (this::mCurrentView.isInitialized)
            mCurrentView.isEnabled = true
        mCurrentView = qrb
        vm.gameType = type.toString()
        vm.page = 1
        xRlvCoupon.refresh()
    }


}
