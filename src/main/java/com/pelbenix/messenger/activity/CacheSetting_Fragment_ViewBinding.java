/*
 * Fills the four @BindView fields of CacheSetting_Fragment from its inflated view and clears them
 * again on unbind. The constructor does the lookups, and unbind sets the same fields back to null.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class CacheSetting_Fragment_ViewBinding implements Unbinder {
    private CacheSetting_Fragment target;

    @UiThread
    public CacheSetting_Fragment_ViewBinding(CacheSetting_Fragment target, View source) {
        // The fragment is kept so that unbind can clear the same fields later.
        this.target = target;

        // Each lookup takes a view id, a field description and the expected widget class.
        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
        target.mBtnClear = ViewFinder.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
        target.listView = ViewFinder.findRequiredViewAsType(source, R.id.cacheItemList, "field 'listView'", ListView.class);
        target.cardview = ViewFinder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        CacheSetting_Fragment target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a second call fails at the
        // check above.
        this.target = null;

        target.ln_parent = null;
        target.mBtnClear = null;
        target.listView = null;
        target.cardview = null;
    }
}
