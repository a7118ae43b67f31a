/*
 * Returns a fresh list of five entries, all with the integer 1. The list ends with an entry whose
 * final value is 0 and that uses the MyCard dialog icon.
 */
package com.quanonor.mjg.ui.fragment.main

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

object PayListMyCardProvider : () -> MutableList<PayTypeBean> {
    override fun invoke(): MutableList<PayTypeBean> = mutableListOf(
        PayTypeBean(R.string.recharge_type1_28, R.mipmap.ic_visa, 1, 28),
        PayTypeBean(R.string.recharge_type1_1, R.mipmap.ic_point_card, 1, 1),
        PayTypeBean(R.string.recharge_type1_2, R.mipmap.ic_vip, 1, 2),
        PayTypeBean(R.string.recharge_type1_6, R.mipmap.ic_e_cash_bag, 1, 6),
        PayTypeBean(R.string.recharge_type1E, R.mipmap.ic_store_dlg_mycard, 1, 0)
    )
}
