/*
 * Singleton LiveData holding a selected sign position, starting at 0.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

object SignModel {

    val data = MutableLiveData<Int>()

    init {
        data.value = 0
    }

    fun update(position: Int) {
        data.value = position
    }
}
