/*
 * Singleton LiveData holding an integer task state, starting at 0 and changed through setState.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData

object HomeTaskModel {

    val state = MutableLiveData<Int>()

    init {
        state.value = 0
    }

    fun setState(state: Int) {
        HomeTaskModel.state.value = state
    }

}
