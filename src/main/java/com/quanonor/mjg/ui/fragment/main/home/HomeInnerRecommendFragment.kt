/*
 * Home page variant that sets its game type to Recommend and reports "HomeInnerRecommendFragment"
 * as its class name.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.quanonor.mjg.enums.GameTypeEnum

class HomeInnerRecommendFragment : HomeInnerAbstractFragment() {

    override var mGameType: GameTypeEnum = GameTypeEnum.Recommend

    override fun getGameFragmentClassName(): String {
        return this::class.java.simpleName
    }
}
