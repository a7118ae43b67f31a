/*
 * Fragment that only binds the fragment_inner_home_bak layout; its initialisation does nothing.
 */
package com.quanonor.mjg.ui.fragment.main

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

class InnerHomeFragmentBak : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_inner_home_bak

    override fun doInitOnCreate() {
    }
}
