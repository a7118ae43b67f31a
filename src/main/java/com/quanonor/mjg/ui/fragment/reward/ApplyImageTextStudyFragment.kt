/*
 * Shows a screen that only sets its title bar from the title_image_text_study string.
 */
package com.quanonor.mjg.ui.fragment.reward

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

class ApplyImageTextStudyFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_image_text_study

    override fun doInitOnCreate() {
        initTitleBar(getStr(R.string.title_image_text_study))
    }
}
