/*
 * Handles the result of the delayed group fetch after a delete. Success is ignored. An HTTP 403
 * error pops the back stack through entry id 0, as DeleteChatRequestCallback does on success, if
 * the fragment still has an activity.
 */
package com.pelbenix.messenger.activity

import android.support.v4.app.FragmentManager
import unnamed.HttpResponse
import unnamed.ResponseCallback

internal class DeleteChatResponseCallback(val owner: DeleteChatCallback) : ResponseCallback {

    override fun onSuccess(response: HttpResponse) {
    }

    override fun onError(response: HttpResponse) {
        if (response.code == 403) {
            if (owner.owner.fragment.activity != null) owner.owner.fragment.activity.supportFragmentManager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
