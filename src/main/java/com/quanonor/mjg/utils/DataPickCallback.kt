/*
 * Receives a picked date string, which DataPickerDialog sends when it is dismissed.
 */
package com.quanonor.mjg.utils

interface DataPickCallback {
    fun onDataPick(data: String?)
}
