/*
 * Runnable that dismisses the given tip dialog and does nothing when it is null.
 */
package com.quanonor.mjg

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class MainActivityGetVipMtResult1(private val tipDialog: QMUITipDialog?) :
    Runnable {
    override fun run() {
        tipDialog?.dismiss()
    }
}
