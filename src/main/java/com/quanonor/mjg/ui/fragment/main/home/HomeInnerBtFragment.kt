/*
 * Home page variant that sets its game type to BtGame and reports "HomeInnerBtFragment" as its
 * class name.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.quanonor.mjg.enums.GameTypeEnum

class HomeInnerBtFragment : HomeInnerAbstractFragment() {

    override var mGameType: GameTypeEnum = GameTypeEnum.BtGame

    override fun getGameFragmentClassName(): String {
        return this::class.java.simpleName
    }
}
