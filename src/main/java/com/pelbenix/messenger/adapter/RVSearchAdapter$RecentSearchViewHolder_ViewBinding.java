/*
 * Binds the four views of a recent-search row into the holder by resource id and clears them on
 * unbind. ButterKnife.bind locates this class by the holder's class name plus _ViewBinding. target
 * guards unbind, which throws IllegalStateException when it is called a second time.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVSearchAdapter$RecentSearchViewHolder_ViewBinding implements Unbinder {
    private RVSearchAdapter$RecentSearchViewHolder target;

    @UiThread
    public RVSearchAdapter$RecentSearchViewHolder_ViewBinding(RVSearchAdapter$RecentSearchViewHolder recentSearchViewHolder, View view) {
        target = recentSearchViewHolder;
        recentSearchViewHolder.rl_background = ViewFinder.findRequiredViewAsType(view, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
        recentSearchViewHolder.tvName = ViewFinder.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        recentSearchViewHolder.ivAvatar = ViewFinder.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
        // The divider is fetched as a plain View, with no class argument.
        recentSearchViewHolder.divider = ViewFinder.findRequiredView(view, R.id.conversation_item_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$RecentSearchViewHolder recentSearchViewHolder = target;
        // A null target means unbind already ran.
        if (recentSearchViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the guard above catches a repeated unbind.
        target = null;
        recentSearchViewHolder.rl_background = null;
        recentSearchViewHolder.tvName = null;
        recentSearchViewHolder.ivAvatar = null;
        recentSearchViewHolder.divider = null;
    }
}
