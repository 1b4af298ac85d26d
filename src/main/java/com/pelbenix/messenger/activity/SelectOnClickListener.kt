/*
 * Click handler that turns message selection on through selectMessages(true).
 */
package com.pelbenix.messenger.activity

import android.view.View

internal class SelectOnClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.selectMessages(true)
    }
}
