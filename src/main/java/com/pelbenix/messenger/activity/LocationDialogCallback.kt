/*
 * Dialog button callback that calls fragment.openLocation(), ignoring the dialog and which action
 * fired it.
 */
package com.pelbenix.messenger.activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class LocationDialogCallback constructor(private val fragment: ComposeFragment) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        fragment.openLocation()
    }
}
