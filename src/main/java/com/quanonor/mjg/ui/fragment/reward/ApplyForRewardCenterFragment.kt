/*
 * Shows two pages in a ViewPager under a titled screen. Page 0 is an InnerRequestApplyFragment and
 * page 1 an InnerRequestRecordFragment, each created once and kept in a field. Swiping and tapping
 * a tab apply the same state: the current tab is disabled, and ivLeft or ivRight shows which page
 * is current. Results from request 2111 or from a successful login (request 1000) make the apply
 * page reload its two lists. When the fragment becomes visible, a stored "apply_reward_record"
 * flag switches to the record tab once and is then cleared.
 */
package com.quanonor.mjg.ui.fragment.reward

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.ui.fragment.account.LoginFragment

import kotlinx.android.synthetic.main.fragment_apply_for_feedback_center.*

class ApplyForRewardCenterFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_apply_for_feedback_center

    // Kept in fields so the pager always hands back these same instances, and onFragmentResult can
    // call the apply page directly.
    var mChildRequestApply = InnerRequestApplyFragment()
    var mChildRequestRecord = InnerRequestRecordFragment()

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_apply_for_feedback_center)

        // getItem maps position 0 to the apply page and any other position to the record page;
        // with getCount at 2, that is only position 1.
        vp.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(p0: Int): Fragment {
                if (p0 == 0) {
                    return mChildRequestApply
                } else {
                    return mChildRequestRecord
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // Keeps the tabs in step with swipes: the selected tab is disabled so it reads as active,
        // and ivLeft or ivRight marks page 0 or page 1.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(p0: Int) {
                super.onPageSelected(p0)
                if (p0 == 0) {
                    tvTabRequestApply.isEnabled = false
                    tvTabRequestRecord.isEnabled = true

                    ivLeft.visibility = View.VISIBLE
                    ivRight.visibility = View.INVISIBLE
                } else {
                    tvTabRequestApply.isEnabled = true
                    tvTabRequestRecord.isEnabled = false

                    ivLeft.visibility = View.INVISIBLE
                    ivRight.visibility = View.VISIBLE
                }
            }

        })
        tvBtnHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                turn(UIPages.KEFU_F)
            }

        })
        // Each tab click sets the tab state itself before moving the pager, so the state is right
        // even when no page-change event follows.
        tvTabRequestApply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                tvTabRequestApply.isEnabled = false
                tvTabRequestRecord.isEnabled = true

                ivLeft.visibility = View.VISIBLE
                ivRight.visibility = View.INVISIBLE

                vp.currentItem = 0
            }

        })

        tvTabRequestRecord.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                tvTabRequestApply.isEnabled = true
                tvTabRequestRecord.isEnabled = false

                ivLeft.visibility = View.INVISIBLE
                ivRight.visibility = View.VISIBLE

                vp.currentItem = 1
            }

        })
        vp.currentItem = 0
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Both result branches reload the same two lists on the apply page; the record page is not
        // refreshed from here.
        if (requestCode == 2111 && resultCode == ApplyRewardFragment.Companion.resultCode) {
            mChildRequestApply.getCanApplyList()
            mChildRequestApply.getCanApplyGameList()
        }
        if (requestCode == 1000 && resultCode == LoginFragment.Companion.LoginSuccessResultCode) {
            mChildRequestApply.getCanApplyList()
            mChildRequestApply.getCanApplyGameList()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // performClick reuses the record tab's click handler, so the tab state and the page change
        // together; resetting the flag limits this to one switch each time it is set.
        var applyRewardRecord = getBoolean("apply_reward_record", false)
        if (applyRewardRecord) {
            tvTabRequestRecord?.performClick()
            put("apply_reward_record", false)
        }
    }

}
