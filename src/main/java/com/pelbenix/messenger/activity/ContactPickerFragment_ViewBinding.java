/*
 * Connects ContactPickerFragment's @BindView fields to views in its layout and clears them again.
 * The constructor looks each id up in the given root view and stores the view in the matching
 * field; unbind sets all of them back to null and forgets the fragment.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ContactPickerFragment_ViewBinding
        implements Unbinder {
    private ContactPickerFragment target;

    @UiThread
    public ContactPickerFragment_ViewBinding(ContactPickerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type; the description
        // string names the field in that error.
        target.ln_parent = Utils.findRequiredViewAsType(source, R.id.ln_parent, "field \'ln_parent\'", LinearLayout.class);
        target.ln_search = Utils.findRequiredViewAsType(source, R.id.ln_search, "field \'ln_search\'", LinearLayout.class);
        target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field \'rl_toolbar\'", RelativeLayout.class);
        target.contact_List = Utils.findRequiredViewAsType(source, R.id.contact_List, "field \'contact_List\'", ListView.class);
        target.iv_remove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field \'iv_remove\'", ImageView.class);
        target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field \'iv_search\'", ImageView.class);
        target.tv_done = Utils.findRequiredViewAsType(source, R.id.tv_done, "field \'tv_done\'", TextView.class);
        target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field \'tv_toolbar_title\'", TextView.class);
        target.tv_member = Utils.findRequiredViewAsType(source, R.id.tv_member, "field \'tv_member\'", TextView.class);
        target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field \'edt_search\'", EditText.class);
        // divider is typed as a plain View, so no cast is checked.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field \'divider\'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        ContactPickerFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The fragment reference is cleared before the fields, so the binding no longer keeps the
        // fragment alive.
        this.target = null;

        target.ln_parent = null;
        target.ln_search = null;
        target.rl_toolbar = null;
        target.contact_List = null;
        target.iv_remove = null;
        target.iv_search = null;
        target.tv_done = null;
        target.tv_toolbar_title = null;
        target.tv_member = null;
        target.edt_search = null;
        target.divider = null;
    }
}
