/*
 * Stateless singleton click handler; its onClick ignores the view and changes nothing.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View

internal object GameIconInfoClickListener : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
