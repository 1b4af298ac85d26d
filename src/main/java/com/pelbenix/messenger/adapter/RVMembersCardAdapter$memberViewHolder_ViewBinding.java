/*
 * Binds the six views of a member row into the holder's fields and clears them on unbind. Typed
 * lookups return each view as the class of its field, such as SimpleDraweeView for the avatar.
 * unbind may run only once; afterwards the holder's fields are null and a second call throws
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

import unnamed.ViewFinder;

public class RVMembersCardAdapter$memberViewHolder_ViewBinding implements Unbinder {
    private RVMembersCardAdapter$memberViewHolder holder;

    @UiThread
    public RVMembersCardAdapter$memberViewHolder_ViewBinding(final RVMembersCardAdapter$memberViewHolder holder, final View view) {
        this.holder = holder;
        holder.tvName = ViewFinder.findRequiredViewAsType(view, 2131297917, "field 'tvName'", TextView.class);
        holder.tvLastSeen = ViewFinder.findRequiredViewAsType(view, 2131297903, "field 'tvLastSeen'", TextView.class);
        holder.tv_manage_member = ViewFinder.findRequiredViewAsType(view, 2131297913, "field 'tv_manage_member'", TextView.class);
        holder.rel_item = ViewFinder.findRequiredViewAsType(view, 2131297494, "field 'rel_item'", RelativeLayout.class);
        holder.rivAvatar = ViewFinder.findRequiredViewAsType(view, 2131297516, "field 'rivAvatar'", SimpleDraweeView.class);
        holder.iv_manage_member = ViewFinder.findRequiredViewAsType(view, 2131297050, "field 'iv_manage_member'", ImageView.class);
    }

    @CallSuper
    @Override
    public final void unbind() {
        final RVMembersCardAdapter$memberViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the null check above catches every repeat call.
        this.holder = null;
        holder.tvName = null;
        holder.tvLastSeen = null;
        holder.tv_manage_member = null;
        holder.rel_item = null;
        holder.rivAvatar = null;
        holder.iv_manage_member = null;
    }
}
