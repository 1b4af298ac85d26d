/*
 * Binds the header row's label, container and divider into the holder by resource id and clears
 * them on unbind. ButterKnife.bind finds this class by the holder's class name plus _ViewBinding.
 * unbind throws IllegalStateException if it runs twice.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVSearchAdapter$Seprator_ViewBinding implements Unbinder {
    private RVSearchAdapter$Seprator target;

    @UiThread
    public RVSearchAdapter$Seprator_ViewBinding(RVSearchAdapter$Seprator separator, View view) {
        target = separator;
        separator.label = ViewFinder.findRequiredViewAsType(view, R.id.label, "field 'label'", TextView.class);
        separator.liSeprator = ViewFinder.findRequiredViewAsType(view, R.id.ll_seprator, "field 'liSeprator'", LinearLayout.class);
        // The divider needs no type, so it is fetched as a plain View.
        separator.divider = ViewFinder.findRequiredView(view, R.id.conversation_item_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$Seprator separator = target;
        if (separator == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a second unbind fails at the check above.
        target = null;
        separator.label = null;
        separator.liSeprator = null;
        separator.divider = null;
    }
}
