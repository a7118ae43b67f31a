/*
 * Dialog button listener that only dismisses the dialog that was clicked.
 */
package com.quanonor.mjg

import android.content.DialogInterface

object MainActivityOnNetChanged2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
