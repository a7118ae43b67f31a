/*
 * Holder that finds one text view in its item layout when it is built.
 */
package com.quanonor.mjg.ui.holder.reward

import android.view.View
import android.widget.TextView

import com.garrario.asia.btgame.R

class ApplyRewardHolder1(view: View) : ApplyRewardHolder(view) {

    var tv: TextView = view.findViewById(R.id.tv)
}
