/*
 * Shows the share-partner page, whose join button is enabled only when the stored share count is
 * above zero; an enabled button opens the partner page and a disabled one shows a toast.
 */
package com.quanonor.mjg.ui.fragment.share

import android.widget.Button
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.ToastUtils

class SharePartnerFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_share_partner

    override fun doInitOnCreate() {
        initTitleBar(getStr(R.string.title_share_partner))
        // Decided once, when the page is created, from share_count (default 0), so a count of 1 or
        // more enables the button for as long as the page is shown.
        var isComeToPartner = false
        val shareCount = getInt("share_count", 0)
        if (shareCount > 0) {
            isComeToPartner = true
        }
        getView()!!.findViewById<Button>(R.id.btnGetPatner)
            .setBackgroundResource(if (isComeToPartner)
                R.mipmap.ic_share_partner_join_enabled else R.mipmap.ic_share_partner_join_disabled)
        getView()!!.findViewById<Button>(R.id.btnGetPatner)
            .setOnClickListener {
                if (isComeToPartner) {
                    turn(UIPages.PARTNER_TURN_F)
                } else {
                    ToastUtils.showShort(R.string.toast_hehuorentiaojianbumanzu)
                }
            }
    }
}
