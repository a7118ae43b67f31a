/*
 * Holder keeping two text views that are looked up once, when the item view is wrapped.
 */
package com.quanonor.mjg.ui.holder.reward

import android.view.View
import android.widget.TextView

import com.quanonor.mjg.R

class ApplyRewardHolder2(view: View) : ApplyRewardHolder(view) {

    var tvOpen: TextView = view.findViewById(R.id.tvOpen)
    var tvClose: TextView = view.findViewById(R.id.tvClose)
}
