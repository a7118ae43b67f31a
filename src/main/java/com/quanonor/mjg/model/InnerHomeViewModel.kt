/*
 * Lifecycle model holding one mutable position starting at 0; clearing does nothing.
 */
package com.quanonor.mjg.model

import me.jessyan.lifecyclemodel.LifecycleModel

class InnerHomeViewModel : LifecycleModel {
    var position = 0

    override fun onCleared() {

    }
}
