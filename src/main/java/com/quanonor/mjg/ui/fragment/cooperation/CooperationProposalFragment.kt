package com.quanonor.mjg.ui.fragment.cooperation

import android.webkit.WebView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

/**
 * Business cooperation page: the cooperation proposal page of the app's assets in a WebView.
 */
class CooperationProposalFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_cooperation_proposal

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_cooperation_proposal)
        requireView().findViewById<WebView>(R.id.web).loadUrl(getString(R.string.url_business_cooperation_page))
    }
}
