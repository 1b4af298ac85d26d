/*
 * Click handler for the user row that passes the shown link and a link-copied message to the
 * adapter's copyWithToast helper.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;

final class CopyUserLinkClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;
    final RVChannelDetailsAdapter$GroupSettingsUserViewHolder     holder;

    CopyUserLinkClickListener(RVChannelDetailsAdapter adapter, RVChannelDetailsAdapter$GroupSettingsUserViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View view)
    {
        // An empty link is skipped, so no copy happens and no toast is shown.
        if(!TextUtils.isEmpty(holder.tvLink.getText()))
            RVChannelDetailsAdapter.copyWithToast(holder.tvLink.getText().toString(),adapter.activity.getResources().getString(R.string.link_copied));
    }
}
