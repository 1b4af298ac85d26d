/*
 * Result listener for leaving a group. On success it hides the fragment's message panel through
 * showMessagePanel(false, null). Start and error events are ignored.
 */
package com.pelbenix.messenger.activity

import unnamed.RequestResult
import unnamed.CallbackListener

internal class DeleteCallbackListener internal constructor(val owner: com.pelbenix.messenger.activity.DeleteDialogCallback) : CallbackListener {
    override fun onSuccess(request: RequestResult) {
        owner.fragment.showMessagePanel(false, null)
    }

    override fun onError(request: RequestResult, e: Throwable) {
    }

    override fun onStart(request: RequestResult) {

    }

}
