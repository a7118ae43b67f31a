/*
 * Dismisses the dialog passed in whenever the view it is attached to is clicked.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.view.View

/**
 * 用于显示[StoreFragment.showRequestDlg]中需要用到的监听器实现类
 */
internal class CancelRequestDlgListener(
    private val dialog:
    Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
