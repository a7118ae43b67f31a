/*
 * Callback base for one download, keyed by a tag; subclasses must handle progress and pause, and
 * other events default to doing nothing.
 */
package com.quanonor.mjg.download

import com.lzy.okgo.model.Progress

abstract class BTDownListener(tag: String) {

    var mTag: String = tag

    open fun onStart() {}

    abstract fun onProgress(progress: Progress)

    abstract fun onPause(progress: Progress)

    open fun onError() {}

    open fun onFinish() {}

    open fun onRemove() {}
}
