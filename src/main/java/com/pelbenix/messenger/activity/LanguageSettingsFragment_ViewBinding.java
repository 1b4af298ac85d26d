/*
 * Looks up the list view, parent layout and card view of the language settings layout by id and
 * stores them in the fragment's fields. unbind nulls those three fields and drops the target. A
 * second unbind throws IllegalStateException because the target is already null.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class LanguageSettingsFragment_ViewBinding implements Unbinder {
    private LanguageSettingsFragment target;

    @UiThread
    public LanguageSettingsFragment_ViewBinding(LanguageSettingsFragment target, View source) {
        this.target = target;

        target.listViewLanguages = ViewFinder.findRequiredView(source, R.id.listView_languages, "field 'listViewLanguages'", ListView.class);
        target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
        target.cardView = ViewFinder.findRequiredView(source, R.id.cardView, "field 'cardView'", CardView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        // The local copy lets this.target be cleared before the fields are nulled, so any later
        // call fails the check below.
        LanguageSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listViewLanguages = null;
        target.ln_parent = null;
        target.cardView = null;
    }
}
