/*
 * Connects the fragment's @BindView fields to views in an inflated layout and later releases them.
 * The constructor looks up each view id in the source view through ViewFinder, typed to the
 * field's class where one is given, with a description string naming the field. unbind() clears
 * the stored target first and then sets all thirteen fields to null; a second call finds no target
 * and throws IllegalStateException, so a binding can be released only once.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public final class CreateNewMessageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null state is what marks the bindings as
   * already cleared.
   */
  private CreateNewMessageFragment target;

  @UiThread
  public CreateNewMessageFragment_ViewBinding(CreateNewMessageFragment target, View source) {
    this.target = target;

    target.ln_contact_label = ViewFinder.findRequiredViewAsType(source, R.id.ln_contact_label, "field 'ln_contact_label'", LinearLayout.class);
    target.tv_contact_label = ViewFinder.findRequiredViewAsType(source, R.id.tv_contact_label, "field 'tv_contact_label'", TextView.class);
    // mToolBar is a plain View, so no type is requested; the fragment later detaches this view
    // from its parent, but the field keeps referring to it until unbind.
    target.mToolBar = ViewFinder.findRequiredView(source, R.id.actionBar, "field 'mToolBar'");
    target.cRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_list_view_contact, "field 'cRecyclerView'", RecyclerView.class);
    target.ln_no_contact = ViewFinder.findRequiredViewAsType(source, R.id.ln_no_contact, "field 'ln_no_contact'", LinearLayout.class);
    target.fl_list = ViewFinder.findRequiredViewAsType(source, R.id.fl_list, "field 'fl_list'", FrameLayout.class);
    target.ln_CreateGroup = ViewFinder.findRequiredViewAsType(source, R.id.ln_CreateGroup, "field 'ln_CreateGroup'", LinearLayout.class);
    target.ln_CreateChannel = ViewFinder.findRequiredViewAsType(source, R.id.ln_CreateChannel, "field 'ln_CreateChannel'", LinearLayout.class);
    target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.iv_create_group = ViewFinder.findRequiredViewAsType(source, R.id.iv_create_group, "field 'iv_create_group'", ImageView.class);
    target.tv_create_group = ViewFinder.findRequiredViewAsType(source, R.id.tv_create_group, "field 'tv_create_group'", TextView.class);
    target.iv_create_channel = ViewFinder.findRequiredViewAsType(source, R.id.iv_create_channel, "field 'iv_create_channel'", ImageView.class);
    target.tv_create_channel = ViewFinder.findRequiredViewAsType(source, R.id.tv_create_channel, "field 'tv_create_channel'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateNewMessageFragment target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Clearing the reference before the fields makes any later unbind() call take the exception
      // branch.
      this.target = null;

      // Every field set in the constructor is nulled so the fragment no longer holds its views
      // after unbinding.
      target.ln_contact_label = null;
      target.tv_contact_label = null;
      target.mToolBar = null;
      target.cRecyclerView = null;
      target.ln_no_contact = null;
      target.fl_list = null;
      target.ln_CreateGroup = null;
      target.ln_CreateChannel = null;
      target.ln_parent = null;
      target.iv_create_group = null;
      target.tv_create_group = null;
      target.iv_create_channel = null;
      target.tv_create_channel = null;
    }
  }
}
