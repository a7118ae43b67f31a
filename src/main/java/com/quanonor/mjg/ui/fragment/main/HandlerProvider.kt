/*
 * Builds a new Handler on each call, bound to the calling thread's Looper.
 */
package com.quanonor.mjg.ui.fragment.main

import android.os.Handler

object HandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
