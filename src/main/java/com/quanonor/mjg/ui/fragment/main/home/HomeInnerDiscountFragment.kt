/*
 * Home page variant that sets its game type to DiscountGame and reports
 * "HomeInnerDiscountFragment" as its class name.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.quanonor.mjg.enums.GameTypeEnum

class HomeInnerDiscountFragment : HomeInnerAbstractFragment() {

    override var mGameType: GameTypeEnum = GameTypeEnum.DiscountGame

    override fun getGameFragmentClassName(): String {
        return this::class.java.simpleName
    }
}
