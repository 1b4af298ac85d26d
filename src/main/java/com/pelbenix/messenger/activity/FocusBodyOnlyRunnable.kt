/*
 * Deferred task that hides the emoji panel, sets the window to resize for the soft keyboard and
 * focuses the message body. It skips all of this once the fragment lacks an activity or view.
 */
package com.pelbenix.messenger.activity

import android.view.View
import android.view.WindowManager

internal class FocusBodyOnlyRunnable internal constructor(private val fragment: ComposeFragment) : Runnable {
    override fun run() {
        if (fragment.activity != null && fragment.view != null) {
            fragment.lnemoji!!.visibility = View.GONE
            fragment.activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            fragment.edt_body!!.requestFocus()
        }
    }
}
