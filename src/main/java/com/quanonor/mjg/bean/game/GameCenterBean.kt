/*
 * Groups the jinpin, list and game_history arrays Gson reads from one response; each defaults to
 * empty, though JSON null yields null.
 */
package com.quanonor.mjg.bean.game

import com.google.gson.annotations.SerializedName

data class GameCenterBean(
        @SerializedName("jinpin")
        var jinpin          : List<Jinpin>?                 = ArrayList(),
        @SerializedName("list")
        var list            : List<GameInfoBean>?           = ArrayList(),
        /**
         * 历史
         */
        @SerializedName("game_history")
        var game_history    : List<HistoryBean>?            = ArrayList()

)
