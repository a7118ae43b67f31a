/*
 * Open RecyclerView holder base that each numbered reward holder extends.
 */
package com.quanonor.mjg.ui.holder.reward

import android.support.v7.widget.RecyclerView
import android.view.View

open class ApplyRewardHolder(view: View) : RecyclerView.ViewHolder(view)
