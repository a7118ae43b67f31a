/*
 * Home page variant that sets its game type to Html5Game and reports "HomeInnerH5Fragment" as its
 * class name.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.quanonor.mjg.enums.GameTypeEnum

class HomeInnerH5Fragment : HomeInnerAbstractFragment() {

    override var mGameType: GameTypeEnum = GameTypeEnum.Html5Game

    override fun getGameFragmentClassName(): String {
        return this::class.java.simpleName
    }
}
