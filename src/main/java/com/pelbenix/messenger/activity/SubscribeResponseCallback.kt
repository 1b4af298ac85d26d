/*
 * Handles the reply to the subscribe request sent from ComposeMenuListener's position 7 dialog. On
 * success it dismisses the progress dialog if it is showing and sends the fragment back. On error
 * it may show up to two toasts, then dismisses the progress dialog.
 */
package com.pelbenix.messenger.activity

import com.pelbenix.messenger.R
import org.json.JSONObject
import unnamed.AppUtils
import unnamed.HttpResponse
import unnamed.ResponseCallback

internal class SubscribeResponseCallback(val owner: ComposeMenuListener) : ResponseCallback {

    override fun onSuccess(response: HttpResponse) {
        // confirmDialog is the progress dialog stored on the fragment when the subscribe dialog
        // was confirmed.
        if (owner.fragment.confirmDialog != null && owner.fragment.confirmDialog.isShowing) {
            owner.fragment.confirmDialog.dismiss()
        }
        owner.fragment.back()
    }

    override fun onError(response: HttpResponse) {
        try {
            // A body that is not JSON or has no "message" key is only printed, and the rest of
            // onError still runs.
            val jsonObject = JSONObject(response.body)
            AppUtils.showToast(jsonObject.getString("message"))
        } catch (e: Exception) {
            e.printStackTrace()

        }

        // This toast can appear in addition to the server message toast above.
        if (response.code == 264) {
            AppUtils.showToast(owner.fragment.mainActivity.getString(R.string.msg_internet_not_available))
        }
        if (owner.fragment.confirmDialog != null && owner.fragment.confirmDialog.isShowing) {
            owner.fragment.confirmDialog.dismiss()
        }
    }
}
