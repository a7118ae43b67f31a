/*
 * Turns each received broadcast into one RxBus connectivity event.
 */
package com.quanonor.mjg.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.hwangjr.rxbus.RxBus

/**
 * 网络状态广播：有网络时发 rx_bus_net_state 1，断网时发 0（MainActivity.onNetChanged 据此弹出或关闭无网络对话框）
 */
class NetStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or a missing ConnectivityManager leaves manager null, and the comparison
        // with true then posts 0, the same as having no connected network.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        RxBus.get().post("rx_bus_net_state", if (manager?.activeNetworkInfo?.isConnected == true) 1 else 0)
    }
}
