/*
 * Click handler that closes the forward panel by calling showForwardPanel(false, null).
 */
package com.pelbenix.messenger.activity

import android.view.View

internal class ForwardCloseClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.showForwardPanel(false, null)
    }
}
