/*
 * Asks for confirmation before a delete tap on the channel details screen takes effect, giving the
 * positive button to a ChannelDeleteConfirmListener that receives this listener.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;

final class ChannelDeleteClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter adapter;
    
    ChannelDeleteClickListener(final RVChannelDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        // The dialog is built only while the activity window has focus; a showing dialog holds
        // focus, so repeated taps do not stack more dialogs.
        if (this.adapter.activity.hasWindowFocus()) {
            AppUtils.createDialogBuilder(this.adapter.activity).title(SmsApp.appContext.getString(2131755669)).content(SmsApp.appContext.getString(2131755670)).positiveText(2131756772).negativeText(2131756204).onPositive(new ChannelDeleteConfirmListener(this)).show();
        }
    }
}
