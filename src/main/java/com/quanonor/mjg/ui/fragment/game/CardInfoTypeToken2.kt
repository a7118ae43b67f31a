/*
 * Gson TypeToken that captures BaseBean<GameDetailFragment.CardInfo> for generic JSON
 * deserialization.
 */
package com.quanonor.mjg.ui.fragment.game

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean

internal class CardInfoTypeToken2 : TypeToken<BaseBean<GameDetailFragment.CardInfo>>() {

}
