/*
 * Assigns the header holder's eight view fields by resource id and sets each back to null on
 * unbind. Each required lookup passes the field's name as its description string. Unbind works
 * once, because it clears the stored target before touching the views.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class CreateNewMessageAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private CreateNewMessageAdapter$HeaderViewHolder target;

    @UiThread
    public CreateNewMessageAdapter$HeaderViewHolder_ViewBinding(CreateNewMessageAdapter$HeaderViewHolder target, View source) {
        // The target is stored before the lookups so that unbind can later reach the same holder.
        this.target = target;

        // The two create entries are bound as LinearLayout containers, separate from the TextView
        // and ImageView fields that hold their label and icon.
        target.tvCreateGroup = ViewFinder.findRequiredViewAsType(source, R.id.tvCreateGroup, "field 'tvCreateGroup'", LinearLayout.class);
        target.tvCreateChannel = ViewFinder.findRequiredViewAsType(source, R.id.tvCreateChannel, "field 'tvCreateChannel'", LinearLayout.class);
        target.ln_contact_label = ViewFinder.findRequiredViewAsType(source, R.id.ln_contact_label, "field 'ln_contact_label'", LinearLayout.class);
        target.tv_contact_label = ViewFinder.findRequiredViewAsType(source, R.id.tv_contact_label, "field 'tv_contact_label'", TextView.class);
        target.iv_create_group = ViewFinder.findRequiredViewAsType(source, R.id.iv_create_group, "field 'iv_create_group'", ImageView.class);
        target.tv_create_group = ViewFinder.findRequiredViewAsType(source, R.id.tv_create_group, "field 'tv_create_group'", TextView.class);
        target.iv_create_channel = ViewFinder.findRequiredViewAsType(source, R.id.iv_create_channel, "field 'iv_create_channel'", ImageView.class);
        target.tv_create_channel = ViewFinder.findRequiredViewAsType(source, R.id.tv_create_channel, "field 'tv_create_channel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears target before nulling fields, so a repeated unbind throws instead of
        // nulling an already cleared holder again.
        CreateNewMessageAdapter$HeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvCreateGroup = null;
        target.tvCreateChannel = null;
        target.ln_contact_label = null;
        target.tv_contact_label = null;
        target.iv_create_group = null;
        target.tv_create_group = null;
        target.iv_create_channel = null;
        target.tv_create_channel = null;
    }
}
