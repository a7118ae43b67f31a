/*
 * Handles the pay dialog's recharge button by hiding the custom amount keyboard and then calling
 * StoreFragment.recharge.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

/**
 * 用于显示[StoreFragment.showPayDlg]中需要用到的监听器实现类
 */
internal class RechargeClickListener(
    private val dialogView: View,
    private val storeFragment: StoreFragment,
    private val payType: PayTypeBean,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The field is looked up in dialogView, so that view must contain etCustomNum.
        KeyboardUtils.hideSoftInput(dialogView.findViewById<EditText>(R.id.etCustomNum))
        storeFragment.recharge()
    }
}
