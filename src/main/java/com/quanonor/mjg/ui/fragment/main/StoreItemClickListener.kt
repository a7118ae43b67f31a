/*
 * Handles a tap on a preset item in the pay dialog. It stores the row in
 * StoreFragment.CURRENT_ITEM and redraws the store list. It then leaves custom-amount mode by
 * clearing and graying the amount field and hiding its keyboard, and passes the item's amount to
 * processAmount. CustomTouchListener undoes this selection by setting CURRENT_ITEM to -1.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean
import com.quanonor.mjg.bean.store.StoreBean
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener

/**
 * 用于显示[StoreFragment.showPayDlg]中需要用到的监听器实现类
 */
internal class StoreItemClickListener(
    private val dialogView: View,
    private val storeFragment: StoreFragment, private val payType: PayTypeBean, private val dialog: Dialog
) :
    OnRecyclerViewItemClickListener {
    override fun onItemClick(view: View?, viewType: Int, data: Any?) {
        StoreFragment.CURRENT_ITEM = viewType
        storeFragment.mStoreAdapter.notifyDataSetChanged()
        dialogView.findViewById<EditText>(R.id.etCustomNum).setText("")
        dialogView.findViewById<EditText>(R.id.etCustomNum).isCursorVisible = false
        KeyboardUtils.hideSoftInput(dialogView.findViewById<EditText>(R.id.etCustomNum))
        dialogView.findViewById<EditText>(R.id.etCustomNum).setBackgroundResource(R.drawable.bg_custom_number_gray)
        storeFragment.isCustom = false
        // Data of any other type only resets the selection and field, with no amount change.
        if (data is StoreBean) {
            storeFragment.processAmount(data.amount)
        }
    }
}
