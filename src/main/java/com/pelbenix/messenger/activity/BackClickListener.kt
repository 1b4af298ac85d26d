/*
 * Click handler that forwards every tap on its view to the compose fragment's back().
 */
package com.pelbenix.messenger.activity

import android.view.View

internal class BackClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.back()
    }
}
