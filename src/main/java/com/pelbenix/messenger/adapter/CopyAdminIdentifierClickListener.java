/*
 * Click handler for the admin row that passes the shown identifier and an identifier-copied
 * message to the adapter's copyWithToast helper.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;

final class CopyAdminIdentifierClickListener implements View.OnClickListener {

    final RVChannelDetailsAdapter adapter;
    final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder     holder;

    CopyAdminIdentifierClickListener(RVChannelDetailsAdapter adapter, RVChannelDetailsAdapter$GroupSettingsAdminViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View view)
    {
        // Empty text is skipped, so nothing is copied before the identifier is filled in.
        if(!TextUtils.isEmpty(holder.tv_identifier.getText()))
            RVChannelDetailsAdapter.copyWithToast(holder.tv_identifier.getText().toString(),adapter.activity.getResources().getString(R.string.identifier_copied));
        
    }
}
