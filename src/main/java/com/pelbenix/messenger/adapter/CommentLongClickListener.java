/*
 * Long-press handler for the description row that passes the comment text and a copied-message
 * string to the adapter's copyWithToast helper.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class CommentLongClickListener implements View.OnLongClickListener {
    final RVChannelDetailsAdapter adapter;
    final RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder     holder;

    CommentLongClickListener(RVChannelDetailsAdapter adapter, RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final boolean onLongClick(View view)
    {
        // Empty text is skipped, so nothing is copied and no toast appears for a blank comment.
        if(!TextUtils.isEmpty(holder.tv_comment.getText()))
            RVChannelDetailsAdapter.copyWithToast(holder.tv_comment.getText().toString(), SmsApp.appContext.getString(R.string.copy_message));
        
        // Returns false, so the press is not consumed.
        return false;
    }
}
