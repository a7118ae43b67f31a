/*
 * Handles a tap on a currency row in the pay dialog. It records the row in a StoreFragment static
 * and redraws the currency list. It then leaves custom-amount mode by clearing, graying and
 * unfocusing the amount field and setting isCustom to false, which CustomTouchListener switches
 * back on.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener

/**
 * 用于显示[StoreFragment.showPayDlg]中需要用到的监听器实现类
 */
internal class CurrencyItemClickListener(
    private val dialogView: View,
    private val storeFragment: StoreFragment, private val payType: PayTypeBean, private val dialog: Dialog) :
    OnRecyclerViewItemClickListener {
    override fun onItemClick(view: View?, viewType: Int, data: Any?) {
        // The viewType argument is stored as the selected currency row index.
        StoreFragment.CURRENT_CURRENCY_POSITION = viewType
        storeFragment.mCurrencyAdapter.notifyDataSetChanged()
        dialogView.findViewById<EditText>(R.id.etCustomNum).setText("")
        dialogView.findViewById<EditText>(R.id.etCustomNum).isCursorVisible = false
        KeyboardUtils.hideSoftInput(dialogView.findViewById<EditText>(R.id.etCustomNum))
        dialogView.findViewById<EditText>(R.id.etCustomNum).setBackgroundResource(R.drawable.bg_custom_number_gray)
        storeFragment.isCustom = false
        // Non-String data only resets the amount field and mode, leaving currency labels and rate
        // unchanged.
        if (data is String) {
            storeFragment.mCurrency = data
            storeFragment.mCurrencyText1?.text = storeFragment.mCurrency
            storeFragment.mCurrencyText2?.text = storeFragment.mCurrency
            storeFragment.freshRate()
        }
    }
}
