/*
 * Deferred task that hides the emoji panel, sets the window to resize for the soft keyboard and
 * focuses the message body. Each of the two views is skipped if null, and nothing runs once the
 * fragment lacks an activity or view.
 */
package com.pelbenix.messenger.activity

import android.view.View
import android.view.WindowManager

internal class FocusBodyRunnable internal constructor(private val fragment: ComposeFragment) : Runnable {
    override fun run() {
        if (fragment.activity != null && fragment.view != null) {
            if (fragment.lnemoji != null) {
                fragment.lnemoji!!.visibility = View.GONE
            }
            fragment.activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            if (fragment.edt_body != null) {
                fragment.edt_body!!.requestFocus()
            }
        }
    }
}
