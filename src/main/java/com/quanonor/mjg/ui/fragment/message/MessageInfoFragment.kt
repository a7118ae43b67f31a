/*
 * Shows one message whose title and content another screen left in the default MMKV store, and
 * consumes both keys so that they are read only once.
 */
package com.quanonor.mjg.ui.fragment.message

import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.utils.ToastUtils
import com.tencent.mmkv.MMKV

class MessageInfoFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_message_info

    override fun doInitOnCreate() {
        val title = MMKV.defaultMMKV().decodeString("message_info_title", "-1")
        val content = MMKV.defaultMMKV().decodeString("message_info_content", "-1")

        // MMKV returns the default "-1" for a missing key, so if either value is absent the screen
        // closes before anything is drawn.
        if (title == "-1" || content == "-1") {
            ToastUtils.showShort(R.string.toast_message_not_exist)
            pop()
            return
        }
        // The keys are cleared only after both values were found, so opening the screen again
        // without fresh values takes the not-exist branch.
        MMKV.defaultMMKV().removeValueForKey("message_info_title")
        MMKV.defaultMMKV().removeValueForKey("message_info_content")

        initTitleBar(title)

        val tvContent = view!!.findViewById<TextView>(R.id.tv_txt)
        tvContent.text = content
    }

}
