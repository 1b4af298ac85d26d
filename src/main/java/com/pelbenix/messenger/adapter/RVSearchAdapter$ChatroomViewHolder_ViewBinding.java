/*
 * Stores each view of a chat room row into the matching holder field by resource id, and nulls
 * them again on unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name plus _ViewBinding and runs its constructor, so renaming either class breaks
 * binding. unbind reads target, throws IllegalStateException when it is already null, and clears
 * target before the fields, so each binding can be unbound only once.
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

public class RVSearchAdapter$ChatroomViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind treats null here as already
     * cleared.
     */
    private RVSearchAdapter$ChatroomViewHolder target;

    @UiThread
    public RVSearchAdapter$ChatroomViewHolder_ViewBinding(RVSearchAdapter$ChatroomViewHolder chatroomViewHolder, View view) {
        target = chatroomViewHolder;
        // Each lookup is given the root view, an id, a field label and, for typed fields, the
        // expected class. The holder's fields are package-private, so this class must stay in the
        // same package to assign them.
        chatroomViewHolder.rl_background = ViewFinder.findRequiredViewAsType(view, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
        chatroomViewHolder.tvName = ViewFinder.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        chatroomViewHolder.tvDate = ViewFinder.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        chatroomViewHolder.tvBadge = ViewFinder.findRequiredViewAsType(view, R.id.tv_badge, "field 'tvBadge'", TextView.class);
        chatroomViewHolder.tvSeenState = ViewFinder.findRequiredViewAsType(view, R.id.tv_seen_state, "field 'tvSeenState'", TextView.class);
        chatroomViewHolder.tvMsg = ViewFinder.findRequiredViewAsType(view, R.id.tv_msg, "field 'tvMsg'", EmojiTextViewUnparsed.class);
        chatroomViewHolder.iv_msgState = ViewFinder.findRequiredViewAsType(view, R.id.iv_msgState, "field 'iv_msgState'", ImageView.class);
        chatroomViewHolder.imvVolumeState = ViewFinder.findRequiredViewAsType(view, R.id.imv_record_voice_state, "field 'imvVolumeState'", ImageView.class);
        chatroomViewHolder.ivAvatar = ViewFinder.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
        // The divider is declared as a plain View, so no class is passed.
        chatroomViewHolder.divider = ViewFinder.findRequiredView(view, R.id.conversation_item_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$ChatroomViewHolder chatroomViewHolder = target;
        // Reached only on a repeated unbind, which is an error rather than a no-op.
        if (chatroomViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind fails at the check above; the
        // nulls drop the holder's references to its row views.
        target = null;
        chatroomViewHolder.rl_background = null;
        chatroomViewHolder.tvName = null;
        chatroomViewHolder.tvDate = null;
        chatroomViewHolder.tvBadge = null;
        chatroomViewHolder.tvSeenState = null;
        chatroomViewHolder.tvMsg = null;
        chatroomViewHolder.iv_msgState = null;
        chatroomViewHolder.imvVolumeState = null;
        chatroomViewHolder.ivAvatar = null;
        chatroomViewHolder.divider = null;
    }
}
