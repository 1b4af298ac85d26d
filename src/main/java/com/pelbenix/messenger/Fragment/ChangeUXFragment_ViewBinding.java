/*
 * Binds the eight view fields of ChangeUXFragment from an inflated layout and clears them again.
 * ButterKnife.bind in the fragment leads to this constructor. The binding holds the target until
 * unbind, which can run only once.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.SegmentedGroup;

import unnamed.ViewFinder;

public class ChangeUXFragment_ViewBinding implements Unbinder {

    private ChangeUXFragment target;

    @UiThread
    public ChangeUXFragment_ViewBinding(ChangeUXFragment target, View source) {
        this.target = target;
        target.rb_ux1 = ViewFinder.findRequiredView(source, R.id.rb_ux1, "field 'rb_ux1'", RadioButton.class);
        target.rb_ux2 = ViewFinder.findRequiredView(source, R.id.rb_ux2, "field 'rb_ux2'", RadioButton.class);
        target.rb_ux3 = ViewFinder.findRequiredView(source, R.id.rb_ux3, "field 'rb_ux3'", RadioButton.class);
        target.segment_group_ux = ViewFinder.findRequiredView(source, R.id.segment_group_ux, "field 'segment_group_ux'", SegmentedGroup.class);
        target.tv_ux_description = ViewFinder.findRequiredView(source, R.id.tv_ux_description, "field 'tv_ux_description'", TextView.class);
        target.iv_ux = ViewFinder.findRequiredView(source, R.id.iv_ux, "field 'iv_ux'", ImageView.class);
        target.ln_ux = ViewFinder.findRequiredView(source, R.id.ln_ux, "field 'ln_ux'", LinearLayout.class);
        target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public final void unbind() {
        ChangeUXFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rb_ux1 = null;
        target.rb_ux2 = null;
        target.rb_ux3 = null;
        target.segment_group_ux = null;
        target.tv_ux_description = null;
        target.iv_ux = null;
        target.ln_ux = null;
        target.ln_parent = null;
    }
}
