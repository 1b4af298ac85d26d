/*
 * Handles the result of the delete request queued by DeleteChatCallback. On success it pops the
 * back stack through the entry with id 0, inclusive, but only while the fragment still has an
 * activity. Any error shows an invalid-request toast.
 */
package com.pelbenix.messenger.activity

import android.support.v4.app.FragmentManager
import com.pelbenix.messenger.R
import com.pelbenix.messenger.app.SmsApp
import unnamed.AppUtils
import unnamed.RequestResult
import unnamed.RequestCallback

internal class DeleteChatRequestCallback(val parent: DeleteChatCallback) : RequestCallback {

    override fun onSuccess(result: RequestResult) {
        if (parent.owner.fragment.activity != null) parent.owner.fragment.activity.supportFragmentManager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onError(result: RequestResult, e: Throwable) {
        AppUtils.showToast(SmsApp.appContext.getString(R.string.msg_invalid_request_sc))
    }
}
