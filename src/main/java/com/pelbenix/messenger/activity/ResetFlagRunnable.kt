/*
 * Clears the message adapter's loading flag if the fragment still has a view.
 */
package com.pelbenix.messenger.activity

internal class ResetFlagRunnable(private val fragment : ComposeFragment) : Runnable {

    override fun run() {
        if (fragment.view != null)
            fragment.messageAdapter.isLoading = false
    }
}
