/*
 * Fills the market tile holder's four view fields by resource id when constructed, and sets them
 * back to null on unbind. Unbind succeeds once; a second call throws.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class DorsaMarketAdapter$mViewHolder_ViewBinding implements Unbinder {
    private DorsaMarketAdapter$mViewHolder target;

    @UiThread
    public DorsaMarketAdapter$mViewHolder_ViewBinding(DorsaMarketAdapter$mViewHolder target, View source) {
        this.target = target;

        target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivImage = ViewFinder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.rel_item = ViewFinder.findRequiredViewAsType(source, R.id.rel_item, "field 'rel_item'", RelativeLayout.class);
        target.cardview = ViewFinder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the views, so a repeated call finds null and throws
        // IllegalStateException.
        DorsaMarketAdapter$mViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.ivImage = null;
        target.rel_item = null;
        target.cardview = null;
    }
}
