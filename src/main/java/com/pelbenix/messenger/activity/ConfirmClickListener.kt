package com.pelbenix.messenger.activity

import android.view.View

/**
 * Opens the confirm dialog; the clicked view is not used.
 */
internal class ConfirmClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.showConfirmDialog()
    }
}
