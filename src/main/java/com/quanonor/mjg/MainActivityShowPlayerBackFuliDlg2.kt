/*
 * Click listener that dismisses the CommonDialog it was built with, whichever view is clicked.
 */
package com.quanonor.mjg

import android.view.View
import com.quanonor.mjg.widget.CommonDialog

class MainActivityShowPlayerBackFuliDlg2(private val dlg: CommonDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dlg.dismiss()
    }
}
