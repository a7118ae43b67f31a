/*
 * Gson TypeToken that captures BaseBean<GameInfoBean> so Gson can deserialize into that generic
 * type.
 */
package com.quanonor.mjg.ui.fragment.game

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.GameInfoBean

internal class GameInfoTypeToken : TypeToken<BaseBean<GameInfoBean>>() {

}
