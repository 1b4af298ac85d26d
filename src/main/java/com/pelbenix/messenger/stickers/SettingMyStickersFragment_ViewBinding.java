/*
 * Fills and clears the fragment's two view fields. The constructor looks up each required view by
 * id and type in the source view and assigns it; unbind sets both fields back to null.
 */
package com.pelbenix.messenger.stickers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SettingMyStickersFragment_ViewBinding implements Unbinder {
    private SettingMyStickersFragment target;

    @UiThread
    public SettingMyStickersFragment_ViewBinding(SettingMyStickersFragment target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingMyStickersFragment target = this.target;
        // The target is cleared before the fields, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.ln_parent = null;
    }
}
