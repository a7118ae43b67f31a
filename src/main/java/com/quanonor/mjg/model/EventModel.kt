/*
 * Process-wide LiveData flag for showing the float key; it starts false until setFloatKey changes
 * it.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

object EventModel {

    val floatKey = MutableLiveData<Boolean>()

    init {
        floatKey.value = false
    }

    fun setFloatKey(isShow: Boolean) {
        floatKey.value = isShow
    }
}
