package com.pelbenix.messenger.activity

import unnamed.ApiRequest
import unnamed.CallbackListener

internal class DeleteCallbackListener internal constructor(val owner: com.pelbenix.messenger.activity.DeleteDialogCallback) : CallbackListener {
    override fun onSuccess() {
        owner.fragment.showMessagePanel(false, null)
    }

    /**
     * Errors and start events are ignored, so the message panel stays as it was after a failure.
     */
    override fun onError(request: ApiRequest, e: Throwable) {
    }

    override fun onStart(request: ApiRequest) {

    }

}
