/*
 * Returns a fresh mutable list on each call, so edits by one caller do not reach the next. Each
 * entry pairs a string and icon resource with two integers: the first is 3 or 7, and the last
 * entry ends in 0.
 */
package com.quanonor.mjg.ui.fragment.main

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

object PayListGashProvider : () -> MutableList<PayTypeBean> {
    override fun invoke(): MutableList<PayTypeBean> = mutableListOf(
        PayTypeBean(R.string.recharge_type3_44, R.mipmap.ic_visa, 3, 44),
        PayTypeBean(R.string.recharge_type3_42, R.mipmap.ic_point_card_gash, 3, 42),
        PayTypeBean(R.string.recharge_type7_58, R.mipmap.ic_point_card, 7, 58),
        PayTypeBean(R.string.recharge_type3_43, R.mipmap.ic_e_cash_bag_gash, 3, 43),
        PayTypeBean(R.string.recharge_type7_59, R.mipmap.ic_e_cash_bag, 7, 59),
        PayTypeBean(R.string.recharge_type3E, R.mipmap.ic_store_dlg_gash, 3, 0)
    )
}
