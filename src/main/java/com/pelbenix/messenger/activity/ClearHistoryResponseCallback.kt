/*
 * Handles the result of the delayed group fetch after a history clear: only an HTTP 403 error
 * acts, sending the compose fragment back if its view still exists.
 */
package com.pelbenix.messenger.activity

import unnamed.HttpResponse
import unnamed.ResponseCallback

internal class ClearHistoryResponseCallback(val owner: ClearHistoryCallback) : ResponseCallback {

    override fun onSuccess(response: HttpResponse) {
    }

    override fun onError(response: HttpResponse) {
        if (response.code == 403) {
            if (owner.owner.fragment.view != null) {
                owner.owner.fragment.back()
            }
        }
    }

}
