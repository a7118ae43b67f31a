/*
 * Holder for a recharge-record row that keeps the game icon, name, recharge time and amount, user
 * name and a frame layout, all found once at construction.
 */
package com.quanonor.mjg.ui.holder.reward

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.garrario.asia.btgame.R

class ApplyRewardHolder4(view: View) : ApplyRewardHolder(view) {

    var gameIconIV: ImageView = view.findViewById(R.id.gameIconIV)
    var tvGameName: TextView = view.findViewById(R.id.tv_game_name)
    var tvRechargeTime: TextView = view.findViewById(R.id.tv_recharge_time)
    /**
     * These last three ids come from the com.quanonor.mjg resource class, not the imported one.
     */
    var tvRechargeAmount: TextView = view.findViewById(com.quanonor.mjg.R.id.tv_recharge_amount)
    var mTvUserShowName: TextView = view.findViewById(com.quanonor.mjg.R.id.tv_user_show_name)
    var llApplyReward: FrameLayout = view.findViewById(com.quanonor.mjg.R.id.ll_apply_reward)
}
