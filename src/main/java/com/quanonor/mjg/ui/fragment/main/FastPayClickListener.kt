/*
 * A shared click listener whose onClick does nothing with the clicked view.
 */
package com.quanonor.mjg.ui.fragment.main

import android.view.View

object FastPayClickListener : View.OnClickListener { override fun onClick(v: View?) {} }
