/*
 * Connects CreateChannelFragment's fields to its inflated layout. The constructor finds each
 * required view by id, casts it where a type is given, and stores it in the matching fragment
 * field. unbind later clears those same fields and forgets the fragment.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.rey.material.widget.EditText;

public class CreateChannelFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind. Null afterwards marks the bindings as cleared.
     */
    private CreateChannelFragment target;

    @UiThread
    public CreateChannelFragment_ViewBinding(CreateChannelFragment target, View source) {
        this.target = target;

        target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'edt_name'", EditText.class);
        target.edt_description = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'edt_description'", EditText.class);
        target.edtLink = Utils.findRequiredViewAsType(source, R.id.edtLink, "field 'edtLink'", android.widget.EditText.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
        target.tv_atsign = Utils.findRequiredViewAsType(source, R.id.tv_atsign, "field 'tv_atsign'", TextView.class);
        target.tv_invalid_id = Utils.findRequiredViewAsType(source, R.id.tv_invalid_id, "field 'tv_invalid_id'", TextView.class);
        target.tv_type_title = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tv_type_title'", TextView.class);
        target.tvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_linkTitle, "field 'tvLinkTitle'", TextView.class);
        target.tv_linkIdTitle = Utils.findRequiredViewAsType(source, R.id.tv_linkIdTitle, "field 'tv_linkIdTitle'", TextView.class);
        target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imgAvatar'", SimpleDraweeView.class);
        target.rdPrivate = Utils.findRequiredViewAsType(source, R.id.rd_private, "field 'rdPrivate'", RadioButton.class);
        target.rd_public = Utils.findRequiredViewAsType(source, R.id.rd_public, "field 'rd_public'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        // These two fields are plain View, so no cast is requested.
        target.rlLink = Utils.findRequiredView(source, R.id.rl_link, "field 'rlLink'");
        target.mToolBar = Utils.findRequiredView(source, R.id.mToolBar, "field 'mToolBar'");
    }

    @CallSuper
    @Override
    public final void unbind() {
        CreateChannelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Sets every bound field to null, so the fragment no longer references views from the
        // discarded layout.
        target.fl_parent = null;
        target.edt_name = null;
        target.edt_description = null;
        target.edtLink = null;
        target.txtError = null;
        target.tvLink = null;
        target.tv_atsign = null;
        target.tv_invalid_id = null;
        target.tv_type_title = null;
        target.tvLinkTitle = null;
        target.tv_linkIdTitle = null;
        target.btn_confirm = null;
        target.imgAvatar = null;
        target.rdPrivate = null;
        target.rd_public = null;
        target.radioGroup = null;
        target.rlLink = null;
        target.mToolBar = null;
    }
}
