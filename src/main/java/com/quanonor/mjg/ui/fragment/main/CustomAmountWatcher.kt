/*
 * Watches the custom amount field. In custom mode, each edit moves the cursor to the end, trims
 * the text and passes the parsed whole number to fragment.processAmount. A lone "0" is cleared,
 * which fires this watcher again with empty text, so 0 is reported.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.store.PayTypeBean

/** Custom amount input watcher: trims the input and updates the selected amount */
class CustomAmountWatcher(
    private val view: View,
    private val fragment: StoreFragment,
    private val bean: PayTypeBean,
    private val dlg: Dialog
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        // Edits made while the fragment is not in custom mode are ignored entirely.
        if (!fragment.isCustom) return
        view.findViewById<EditText>(R.id.etCustomNum).text?.let {
            Selection.setSelection(it, it.length)
        }
        val charSequence = editable.toString()
        var start = 0
        var end = charSequence.length - 1
        var flag = false
        // Trims characters at or below a space from both ends: with flag false it scans forward,
        // with flag true it scans back. "  25 " gives start 2 and end 3, so m is "25". Empty or
        // all-blank text gives an empty m.
        while (start <= end) {
            val c = charSequence[if (!flag) start else end]
            val matched = c <= ' '
            if (!flag) {
                if (!matched) flag = true else start++
            } else {
                if (!matched) break
                end--
            }
        }
        val m = charSequence.subSequence(start, end + 1).toString()
        if ("0" == m) {
            view.findViewById<EditText>(R.id.etCustomNum).setText("")
            return
        }
        if (m.isNotEmpty()) {
            if (!fragment.isCustom) fragment.isCustom = true
            // Text that is not a number, or is past Int range, becomes 0.
            val money = m.toIntOrNull() ?: 0
            fragment.processAmount(money)
        } else {
            view.findViewById<EditText>(R.id.etCustomNum).isCursorVisible = false
            if (fragment.isCustom) fragment.processAmount(0)
        }
    }
}
