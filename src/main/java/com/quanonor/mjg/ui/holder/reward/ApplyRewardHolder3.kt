package com.quanonor.mjg.ui.holder.reward

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garrario.asia.btgame.R

class ApplyRewardHolder3(view: View) : ApplyRewardHolder(view) {

    /**
     * Ids come from both com.garrario.asia.btgame.R and com.quanonor.mjg.R; the layout needs all four.
     */
    var ivIcon: ImageView = view.findViewById(R.id.iv)
    var tvName: TextView = view.findViewById(R.id.tvName)
    var tvBtnApply: TextView = view.findViewById(com.quanonor.mjg.R.id.tvBtnRequest)
    var tvFuli: TextView = view.findViewById(com.quanonor.mjg.R.id.tvFuli)
}
