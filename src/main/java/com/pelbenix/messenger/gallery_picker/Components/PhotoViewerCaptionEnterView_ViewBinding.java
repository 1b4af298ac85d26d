/*
 * Attaches the two optional views of PhotoViewerCaptionEnterView from a source view and clears
 * them again on unbind.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomeLinearLayout;

import unnamed.ViewFinder;

public class PhotoViewerCaptionEnterView_ViewBinding implements Unbinder {
    private PhotoViewerCaptionEnterView target;

    @UiThread
    public PhotoViewerCaptionEnterView_ViewBinding(PhotoViewerCaptionEnterView target, View source) {
        this.target = target;

        // Both lookups are optional, so a layout without these ids leaves the fields null rather
        // than failing.
        target.recycle_mention = ViewFinder.findOptionalViewAsType(source, R.id.mention_list, "field 'recycle_mention'", RecyclerView.class);
        target.liMention = ViewFinder.findOptionalViewAsType(source, R.id.li_mention, "field 'liMention'", CustomeLinearLayout.class);
    }

    @Override
    @CallSuper public final void unbind() {
        PhotoViewerCaptionEnterView target = this.target;
        // The first unbind clears target, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycle_mention = null;
        target.liMention = null;
    }
}
