/*
 * Builds a discovery screen with four tabs that swap their child fragments into a single frame. On
 * creation it reads a menu configuration from Hawk storage, shows only the tab labels that the
 * configuration lists, and gives each label a listener that loads its fragment and restyles the
 * tabs. It then clicks the first tab in code. mCurrentTabTextView holds the selected label, so
 * each new selection can restore the previous one before marking itself.
 */
package com.quanonor.mjg.ui.fragment.main

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.menu.MenuInfoBean
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryActivateFragment
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryRankFragment
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryServerFragment
import com.quanonor.mjg.ui.fragment.main.discovery.SaveMoneyStrategyFragment
import com.orhanobut.hawk.Hawk

class InnerDiscoveryFragment : BaseFragment() {
    /**
     * Each child fragment is built on first access and then reused for this host, so returning to
     * a tab loads the same instance again.
     */
    val rankFragment by lazy { DiscoveryRankFragment() }
    val serverFragment by lazy { DiscoveryServerFragment() }
    val activateFragment by lazy { DiscoveryActivateFragment() }
    val moneyFragment by lazy { SaveMoneyStrategyFragment.newInstance(false) }

    lateinit var mCurrentTabTextView: TextView

    private var menuBean: MenuInfoBean = MenuInfoBean()

    override var mLayoutResId: Int = R.layout.fragment_inner_discovery

    override fun doInitOnCreate() {
        // Must run before the loop, which reads discover_arr from the bean loaded here.
        initMenus()
        // Show only the tabs enabled by the menu configuration
        for (i in menuBean.discover_arr) {
            // Strings other than these four are ignored.
            when (i) {
                "show_rank" -> {
                    view!!.findViewById<TextView>(R.id.tvTab1).visibility = View.VISIBLE
                }
                "show_activate" -> {
                    view!!.findViewById<TextView>(R.id.tvTab3).visibility = View.VISIBLE
                }
                "show_server" -> {
                    view!!.findViewById<TextView>(R.id.tvTab2).visibility = View.VISIBLE
                }
                "show_money" -> {
                    view!!.findViewById<TextView>(R.id.tvTab4).visibility = View.VISIBLE
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tvTab1).setOnClickListener {
            loadRootFragment(R.id.frameDiscovery, rankFragment, false, false)
            processButton(view!!.findViewById<TextView>(R.id.tvTab1))
        }
        view!!.findViewById<TextView>(R.id.tvTab2).setOnClickListener {
            loadRootFragment(R.id.frameDiscovery, serverFragment, false, false)
            processButton(view!!.findViewById<TextView>(R.id.tvTab2))
        }
        view!!.findViewById<TextView>(R.id.tvTab3).setOnClickListener {
            loadRootFragment(R.id.frameDiscovery, activateFragment, false, false)
            processButton(view!!.findViewById<TextView>(R.id.tvTab3))
        }
        view!!.findViewById<TextView>(R.id.tvTab4).setOnClickListener {
            loadRootFragment(R.id.frameDiscovery, moneyFragment, false, false)
            processButton(view!!.findViewById<TextView>(R.id.tvTab4))
        }
        // performClick runs the listener directly, so the rank fragment loads and tvTab1 becomes
        // the current tab when the screen opens.
        view!!.findViewById<TextView>(R.id.tvTab1).performClick()
    }

    private fun processButton(view: TextView?) {
        // On the first selection nothing is recorded yet, and reading an uninitialized lateinit
        // property would throw.
        if (this::mCurrentTabTextView.isInitialized) {
            mCurrentTabTextView.isEnabled = true
            mCurrentTabTextView.textSize = 16.0f
            mCurrentTabTextView.paint.isFakeBoldText = false
        }
        if (view != null) {
            // A disabled label ignores touch clicks, so the current tab can't reload its own
            // fragment until another tab is chosen.
            view.isEnabled = false
            view.textSize = 18.0f
            view.paint.isFakeBoldText = true
            mCurrentTabTextView = view
        }
    }

    private fun initMenus() {
        menuBean = Hawk.get<MenuInfoBean>("app_init_menu")
    }
}
