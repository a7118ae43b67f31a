/*
 * Runs when the custom amount field of the pay dialog is touched. It turns on custom-amount mode
 * by showing the cursor and keyboard, coloring the field orange and setting isCustom, and clears
 * the preset item selection.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

/**
 * 用于显示[StoreFragment.showPayDlg]中需要用到的监听器实现类
 */
internal class CustomTouchListener(
    private val dialogView: View,
    private val storeFragment: StoreFragment, private val payType: PayTypeBean, private val dialog: Dialog) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        dialogView.findViewById<EditText>(R.id.etCustomNum).isCursorVisible = true
        storeFragment.showSoftInput(dialogView.findViewById<EditText>(R.id.etCustomNum))
        dialogView.findViewById<EditText>(R.id.etCustomNum).setBackgroundResource(R.drawable.bg_custom_number_orange)
        storeFragment.isCustom = true
        // -1 drops the preset item chosen through StoreItemClickListener before the store list is
        // redrawn.
        StoreFragment.CURRENT_ITEM = -1
        storeFragment.mStoreAdapter.notifyDataSetChanged()

        if (dialogView.findViewById<EditText>(R.id.etCustomNum).text.toString().trim().isEmpty()) {
            storeFragment.processAmount(0)
        }
        // Returning true consumes the touch, so this runs again for each later event of the same
        // gesture.
        return true
    }
}
