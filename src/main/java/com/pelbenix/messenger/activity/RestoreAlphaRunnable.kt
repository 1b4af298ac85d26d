package com.pelbenix.messenger.activity

import android.view.View

/** Ends the short highlight (half alpha) of the row LoadMessagesListener jumped to. */
internal class RestoreAlphaRunnable internal constructor(private val listener: LoadMessagesListener, private val child: View) : Runnable {
    override fun run() {
        child.alpha = 1f
    }
}
