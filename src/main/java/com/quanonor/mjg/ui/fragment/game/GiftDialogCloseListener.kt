/*
 * Dismisses the given dialog on click; a null dialog, or one that is not currently showing, is
 * left alone.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View
import com.quanonor.mjg.widget.CommonDialog

internal class GiftDialogCloseListener(private val cardDialog: CommonDialog?) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (cardDialog != null && cardDialog.isShowing) {
            cardDialog.dismiss()
        }
    }

}
