/*
 * Copies each view of a service row into the holder's package-private fields by resource id and
 * nulls them on unbind. ButterKnife.bind locates this class by the holder's class name plus
 * _ViewBinding. The constructor records the holder in target. unbind reads target, throws
 * IllegalStateException when it is already null, and clears target before the fields, so the same
 * binding cannot be unbound twice.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class RVSearchAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind.
     */
    private RVSearchAdapter$ServiceViewHolder target;

    @UiThread
    public RVSearchAdapter$ServiceViewHolder_ViewBinding(RVSearchAdapter$ServiceViewHolder serviceViewHolder, View view) {
        target = serviceViewHolder;
        serviceViewHolder.rl_background = ViewFinder.findRequiredViewAsType(view, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
        serviceViewHolder.tvName = ViewFinder.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        serviceViewHolder.tvDate = ViewFinder.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        serviceViewHolder.tvBadge = ViewFinder.findRequiredViewAsType(view, R.id.tv_badge, "field 'tvBadge'", TextView.class);
        serviceViewHolder.tvSeenState = ViewFinder.findRequiredViewAsType(view, R.id.tv_seen_state, "field 'tvSeenState'", TextView.class);
        // tv_msg must be an EmojiTextViewUnparsed here to match the field type, the same as in the
        // chat room row.
        serviceViewHolder.tvMsg = ViewFinder.findRequiredViewAsType(view, R.id.tv_msg, "field 'tvMsg'", EmojiTextViewUnparsed.class);
        serviceViewHolder.ivAvatar = ViewFinder.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
        serviceViewHolder.iv_msgState = ViewFinder.findRequiredViewAsType(view, R.id.iv_msgState, "field 'iv_msgState'", ImageView.class);
        serviceViewHolder.imvVolumeState = ViewFinder.findRequiredViewAsType(view, R.id.imv_record_voice_state, "field 'imvVolumeState'", ImageView.class);
        // Only the divider is fetched as a plain View, without a class argument.
        serviceViewHolder.divider = ViewFinder.findRequiredView(view, R.id.conversation_item_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$ServiceViewHolder serviceViewHolder = target;
        if (serviceViewHolder == null) {
            // Reached only on a second unbind of this binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this, the holder keeps no reference to its row views through these fields.
        target = null;
        serviceViewHolder.rl_background = null;
        serviceViewHolder.tvName = null;
        serviceViewHolder.tvDate = null;
        serviceViewHolder.tvBadge = null;
        serviceViewHolder.tvSeenState = null;
        serviceViewHolder.tvMsg = null;
        serviceViewHolder.ivAvatar = null;
        serviceViewHolder.iv_msgState = null;
        serviceViewHolder.imvVolumeState = null;
        serviceViewHolder.divider = null;
    }
}
