/*
 * Dialog button callback that dismisses the dialog whose button was pressed and does nothing else.
 */
package com.pelbenix.messenger.activity

import android.support.annotation.NonNull
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class DismissClickListener(private val fragment : ComposeFragment) : MaterialDialog.SingleButtonCallback {
    override fun onClick(@NonNull dialog : MaterialDialog, @NonNull action : DialogAction) {
        dialog.dismiss()
    }
}
