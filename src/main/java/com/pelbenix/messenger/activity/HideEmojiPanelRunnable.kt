/*
 * Deferred task that hides the emoji panel, but only while the fragment still has a view.
 */
package com.pelbenix.messenger.activity

internal class HideEmojiPanelRunnable internal constructor(private val fragment: ComposeFragment) : Runnable {
    override fun run() {
        if (fragment.view != null) {
            fragment.hideEmojiPanel()
        }
    }
}
