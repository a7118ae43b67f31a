/*
 * Returns a fresh list of three entries, all with the integer 8. The first two use negative final
 * values, and the third uses 60.
 */
package com.quanonor.mjg.ui.fragment.main

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

object PayListMolProvider : () -> MutableList<PayTypeBean> {
    override fun invoke(): MutableList<PayTypeBean> = mutableListOf(
        PayTypeBean(R.string.recharge_type8_1, R.mipmap.ic_store_dlg_mol, 8, -1),
        PayTypeBean(R.string.recharge_type8_2, R.mipmap.ic_store_dlg_mol_direct_top_up, 8, -2),
        PayTypeBean(R.string.recharge_type8_60, R.mipmap.ic_store_dlg_mol_credit_card, 8, 60)
    )
}
