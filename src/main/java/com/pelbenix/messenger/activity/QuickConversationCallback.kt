/*
 * Receives a list of ids and hands it to a QuickConversationRunnable through
 * AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity

import unnamed.AppUtils
import unnamed.IdListCallback

internal class QuickConversationCallback internal constructor(internal val fragment: ComposeFragment) : IdListCallback {
    override fun onResult(list: List<Long>) {
        AppUtils.runOnUiThread(QuickConversationRunnable(this, list))
    }

}
