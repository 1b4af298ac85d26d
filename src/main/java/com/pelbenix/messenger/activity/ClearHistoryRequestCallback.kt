/*
 * Handles the result of the clear-history request queued by ClearHistoryCallback: success does
 * nothing, and any error shows a generic invalid-request toast.
 */
package com.pelbenix.messenger.activity

import com.pelbenix.messenger.R
import com.pelbenix.messenger.app.SmsApp
import unnamed.AppUtils
import unnamed.RequestResult
import unnamed.RequestCallback

internal class ClearHistoryRequestCallback(val owner: ClearHistoryCallback) : RequestCallback {

    override fun onSuccess(result: RequestResult) {
    }

    override fun onError(result: RequestResult, e: Throwable) {
        AppUtils.showToast(SmsApp.appContext.getString(R.string.msg_invalid_request_sc))
    }
}
