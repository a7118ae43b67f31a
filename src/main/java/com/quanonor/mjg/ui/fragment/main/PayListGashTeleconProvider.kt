/*
 * Returns a fresh list of four entries that share the GASH dialog icon and the integer 3. They
 * differ only in their string resource and final integer.
 */
package com.quanonor.mjg.ui.fragment.main

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

object PayListGashTeleconProvider : () -> MutableList<PayTypeBean> {
    override fun invoke(): MutableList<PayTypeBean> = mutableListOf(
        PayTypeBean(R.string.recharge_type3_61, R.mipmap.ic_store_dlg_gash, 3, 61),
        PayTypeBean(R.string.recharge_type3_65, R.mipmap.ic_store_dlg_gash, 3, 65),
        PayTypeBean(R.string.recharge_type3_66, R.mipmap.ic_store_dlg_gash, 3, 66),
        PayTypeBean(R.string.recharge_type3_64, R.mipmap.ic_store_dlg_gash, 3, 64)
    )
}
