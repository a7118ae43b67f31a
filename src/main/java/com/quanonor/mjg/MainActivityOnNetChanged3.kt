/*
 * Dialog button listener that opens the system wireless settings screen and then dismisses the
 * dialog.
 */
package com.quanonor.mjg

import android.content.DialogInterface
import com.blankj.utilcode.util.NetworkUtils

object MainActivityOnNetChanged3 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // 跳转到网络设置页面
        NetworkUtils.openWirelessSettings()
        di.dismiss()
    }
}
