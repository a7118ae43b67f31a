/*
 * Order list screen that supplies its layout and leaves the setup hook empty.
 */
package com.quanonor.mjg.ui.fragment.order

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

/**
 * 订单列表
 */
class OrderListFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_order_list

    override fun doInitOnCreate() {
    }
}
