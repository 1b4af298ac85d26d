/*
 * Assigns FavoriteFragment's three bound views. The constructor looks up each id in the source
 * view and casts it to the field's type. unbind nulls those fields and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import unnamed.ViewFinder;

public class FavoriteFragment_ViewBinding implements Unbinder {
    private FavoriteFragment target;

    @UiThread
    public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
        this.target = target;

        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.viewPagerTab = ViewFinder.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public final void unbind() {
        FavoriteFragment target = this.target;
        // A null target means unbind already ran. Clearing it before the fields makes any repeat
        // call fail right away.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.viewPagerTab = null;
        target.ln_parent = null;

    }
}
