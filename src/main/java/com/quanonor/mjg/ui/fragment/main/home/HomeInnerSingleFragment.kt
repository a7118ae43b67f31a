/*
 * Binds the shared home inner fragment to single-game content and reports its own simple class
 * name.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.quanonor.mjg.enums.GameTypeEnum

class HomeInnerSingleFragment : HomeInnerAbstractFragment() {
    override var mGameType: GameTypeEnum = GameTypeEnum.SingleGame
    override fun getGameFragmentClassName(): String {
        return javaClass.simpleName

    }
}
