package com.quanonor.mjg.ui.fragment.main

/**
 * Lazy initializer for the countdown runnable.
 */
class DownTimeRunnableProvider(private val fragment: StoreFragment) : () -> Runnable {
    /**
     * Each call builds a new runnable bound to this fragment.
     */
    override fun invoke(): Runnable {
        return DownTimeRunnable(fragment)
    }
}
