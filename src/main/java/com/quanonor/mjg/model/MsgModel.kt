/*
 * Publishes the latest incoming message and keeps an unread counter in LiveData, raising it on
 * each new message and clamping it at zero when messages are read.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

import com.quanonor.mjg.db.MessageBean

object MsgModel {

    val msg = MutableLiveData<MessageBean>()
    val noReadCount = MutableLiveData<Int>()

    init {
        msg.value = null
        noReadCount.value = 0
    }

    fun setMsg(newMsg: MessageBean) {
        // The count is raised before msg is set, so msg observers already see the new count.
        add()
        msg.value = newMsg
    }

    fun initCount(count: Int) {
        noReadCount.value = count
    }

    fun read() {
        val value = noReadCount.value?:0
        noReadCount.value = if ((value - 1) < 0) 0 else value -1
    }

    fun add() {
        val value = noReadCount.value?:0
        noReadCount.value = if (value < 0) 1 else value +1
    }

    fun readAll() {
        noReadCount.value=0
    }
}
