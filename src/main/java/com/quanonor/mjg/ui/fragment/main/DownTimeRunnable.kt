/*
 * Shows a once-a-second countdown on the fragment's recharge button. It reposts itself through
 * mHandler until the deadline passes or the button is gone.
 */
package com.quanonor.mjg.ui.fragment.main

import android.view.View
import com.quanonor.mjg.R

/** Update store countdown display (hours: minutes: seconds) on the recharge button */
class DownTimeRunnable(private val fragment: StoreFragment) : Runnable {
    override fun run() {
        if (fragment.mQMUIBtnRecharge == null) return

        fragment.isRunnableRun = true
        val time = System.currentTimeMillis() / 1000
        // Remaining seconds are getTime() plus regTime minus the current time. For example, 3725
        // is shown as 1: 2: 5, without zero padding.
        val second = fragment.getTime() + fragment.regTime - time
        // Once the time has run out, the new-user state is cleared, the list and coupon tip are
        // refreshed, and no further repost is made.
        if (second < 0) {
            StoreFragment.isNewUser = false
            fragment.mStoreAdapter?.notifyDataSetChanged()
            fragment.mCouponTips?.visibility = View.GONE
            fragment.mQMUIBtnRecharge?.text = fragment.getStr(R.string.store_sure_pay)
            return
        }
        val hour = second / 3600
        val minute = second % 3600 / 60
        val rsecond = second % 60
        fragment.mQMUIBtnRecharge?.text =
            (fragment.getStr(R.string.store_limite_store_coupon) + " " + hour + ": "
                    + minute + ": " + rsecond + "）")
        fragment.mHandler.postDelayed(fragment.mDownTimeRunnable, 1000)
    }
}
