/*
 * Click handler that turns message selection off through selectMessages(false).
 */
package com.pelbenix.messenger.activity

import android.view.View

internal class SelectOffClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.selectMessages(false)
    }
}
