/*
 * Fills the contact row holder's six view fields by resource id when constructed, and sets them
 * back to null on unbind. The constructor is the bind step and unbind can succeed once.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class CreateNewMessageAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
    private CreateNewMessageAdapter$ContactsViewHolder target;

    @UiThread
    public CreateNewMessageAdapter$ContactsViewHolder_ViewBinding(CreateNewMessageAdapter$ContactsViewHolder target, View source) {
        this.target = target;

        // Each lookup is a required one, and the field's name is passed with it as a description
        // string.
        target.name = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.tv_last_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_last_seen, "field 'tv_last_seen'", TextView.class);
        target.tvInvite = ViewFinder.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
        target.ivIsGap = ViewFinder.findRequiredViewAsType(source, R.id.ivIsGap, "field 'ivIsGap'", ImageView.class);
        target.thumbnail = ViewFinder.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        target.rl_contact = ViewFinder.findRequiredViewAsType(source, R.id.rl_contact, "field 'rl_contact'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local and clears the field before nulling the views. A second unbind
        // call therefore finds null and throws IllegalStateException instead of repeating.
        CreateNewMessageAdapter$ContactsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.name = null;
        target.tv_last_seen = null;
        target.tvInvite = null;
        target.ivIsGap = null;
        target.thumbnail = null;
        target.rl_contact = null;
    }
}
