/*
 * Failure screen with a title bar and one round button; the layout comes from mLayoutResId, and
 * doInitOnCreate wires the title and the button's navigation to UIPages.KEFU_F.
 */
package com.quanonor.mjg.ui.fragment.store

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.enums.UIPages
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class StoreFailedFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_store_fainled

    override fun doInitOnCreate() {

        initTitleBar(R.string.title_store_failed)

        // view!! throws if doInitOnCreate runs before the fragment's view exists, so this lookup
        // needs the layout to be already inflated.
        view!!.findViewById<QMUIRoundButton>(R.id.qmuiKefu).setOnClickListener {
            turn(UIPages.KEFU_F)
        }
    }
}
