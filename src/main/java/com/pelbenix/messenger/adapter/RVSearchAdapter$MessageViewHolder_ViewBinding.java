/*
 * Assigns each view of a message row to its holder field by resource id and nulls them on unbind.
 * ButterKnife.bind locates this class through the holder's class name plus _ViewBinding. target
 * holds the bound holder; unbind clears it first, so a second call finds null and throws
 * IllegalStateException.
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
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import unnamed.ViewFinder;

public class RVSearchAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by the first unbind.
     */
    private RVSearchAdapter$MessageViewHolder target;

    @UiThread
    public RVSearchAdapter$MessageViewHolder_ViewBinding(RVSearchAdapter$MessageViewHolder messageViewHolder, View view) {
        target = messageViewHolder;
        messageViewHolder.rl_background = ViewFinder.findRequiredViewAsType(view, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
        messageViewHolder.tvName = ViewFinder.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        messageViewHolder.tvDate = ViewFinder.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        messageViewHolder.tvBadge = ViewFinder.findRequiredViewAsType(view, R.id.tv_badge, "field 'tvBadge'", TextView.class);
        // tv_msg must be an EmojiTextViewTyping here to match the holder's field type; the chat
        // room and service rows expect a different emoji view under the same id.
        messageViewHolder.tvMsg = ViewFinder.findRequiredViewAsType(view, R.id.tv_msg, "field 'tvMsg'", EmojiTextViewTyping.class);
        messageViewHolder.iv_msgState = ViewFinder.findRequiredViewAsType(view, R.id.iv_msgState, "field 'iv_msgState'", ImageView.class);
        messageViewHolder.imvVolumeState = ViewFinder.findRequiredViewAsType(view, R.id.imv_record_voice_state, "field 'imvVolumeState'", ImageView.class);
        messageViewHolder.ivAvatar = ViewFinder.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$MessageViewHolder messageViewHolder = target;
        // A null target means the bindings were already cleared; repeating unbind is an error.
        if (messageViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled first, then each field, releasing the holder's references to the row's
        // views.
        target = null;
        messageViewHolder.rl_background = null;
        messageViewHolder.tvName = null;
        messageViewHolder.tvDate = null;
        messageViewHolder.tvBadge = null;
        messageViewHolder.tvMsg = null;
        messageViewHolder.iv_msgState = null;
        messageViewHolder.imvVolumeState = null;
        messageViewHolder.ivAvatar = null;
    }
}
