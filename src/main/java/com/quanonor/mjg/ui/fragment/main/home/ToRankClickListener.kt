/*
 * Singleton click handler that posts "1" to RxBus under the tag "rx_bus_to_rank" for its
 * subscribers.
 */
package com.quanonor.mjg.ui.fragment.main.home

import android.view.View
import com.hwangjr.rxbus.RxBus

internal object ToRankClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        RxBus.get().post("rx_bus_to_rank", "1")
    }
}
