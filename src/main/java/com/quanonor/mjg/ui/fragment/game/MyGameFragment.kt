/*
 * Shows a three-tab screen whose tabs each swap a child fragment into frameMyGame. The starting
 * page comes from the "mGameType" argument set by newInstance. After the tabs are built, a
 * tab-selection listener keeps currentType in step with the chosen tab and calls switchPages.
 */
package com.quanonor.mjg.ui.fragment.game

import android.os.Bundle
import android.support.design.widget.TabLayout

import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_my_game.*

class MyGameFragment : BaseFragment() {
    private var currentType: Int = MANAGEMENT_TYPE_MY_GAME
    override var mLayoutResId = R.layout.fragment_my_game

    // Each child page is built on its first switch to it and then reused, so returning to a tab
    // loads the same instance.
    val likeFragment by lazy { MyGameLikeFragment() }

    val cardFragment by lazy { MyGameCardFragment() }

    val couponFragment by lazy { MyGameCouponFragment() }

    companion object {
        /**
         * Page types of the game management screen, matching the tab positions
         */
        val MANAGEMENT_TYPE_MY_GAME = 0
        var MANAGEMENT_TYPE_MY_CARD_GIFT = 1
            private set
        var MANAGEMENT_TYPE_MY_COUPON = 2
            private set
        /**
         * The type is stored under "mGameType", the key doInitOnCreate reads back; it should match
         * a tab position.
         */
        fun newInstance(type: Int): MyGameFragment {
            val fragment = MyGameFragment()
            val bundle = Bundle()
            bundle.putInt("mGameType", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_my_game)
        if (arguments != null) {
            currentType = arguments?.getInt("mGameType", MANAGEMENT_TYPE_MY_GAME) ?: MANAGEMENT_TYPE_MY_GAME
        }
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_my_game))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_my_card))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_my_coupon))
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab counts as position 0, the like page.
                currentType = tab?.position ?: 0
                switchPages(currentType)
            }

        })
        // The first added tab is already selected before the listener is attached, so selecting
        // tab 0 would only be a reselect and load nothing; page 0 is loaded directly instead. For
        // example, newInstance(2) selects tab 2, and its listener loads couponFragment.
        if (currentType == MANAGEMENT_TYPE_MY_GAME) {
            switchPages(MANAGEMENT_TYPE_MY_GAME)
        } else
            tabLayout.getTabAt(currentType)?.select()
    }

    // Any value other than 1 or 2 shows likeFragment.
    private fun switchPages(i: Int) {
        when (i) {
            1 ->
                loadRootFragment(R.id.frameMyGame, cardFragment, false, false)
            2 ->
                loadRootFragment(R.id.frameMyGame, couponFragment, false, false)

            else ->
                loadRootFragment(R.id.frameMyGame, likeFragment, false, false)
        }
    }


}
