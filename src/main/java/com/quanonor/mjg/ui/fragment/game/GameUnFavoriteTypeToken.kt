/*
 * Gson TypeToken for BaseBean<Any>, which leaves the payload type unconstrained.
 */
package com.quanonor.mjg.ui.fragment.game

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean

internal class GameUnFavoriteTypeToken : TypeToken<BaseBean<Any>>() {
}
