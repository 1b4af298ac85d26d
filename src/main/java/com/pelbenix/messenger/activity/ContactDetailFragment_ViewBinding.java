/*
 * Fills the contact detail fragment's view fields from the inflated layout. These are a
 * RecyclerView, an avatar image, four floating action buttons, a toolbar, two HeaderView
 * instances, a collapsing toolbar, an app bar and a coordinator layout. Every lookup uses
 * ViewFinder.findViewAs with a string naming the field. No click listeners are attached, so unbind
 * only has to drop the target and null the same fields.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.view.HeaderView;

import unnamed.ViewFinder;

public class ContactDetailFragment_ViewBinding implements Unbinder {
   /**
    * Set in the constructor and cleared by unbind; a null value marks the binding as already
    * released.
    */
   private ContactDetailFragment target;

   /**
    * Annotated to run on the UI thread, where Android view objects are accessed; source must
    * already hold the inflated layout.
    */
   @UiThread
   public ContactDetailFragment_ViewBinding(ContactDetailFragment target, View source) {
      this.target = target;
      target.mRecyclerView = ViewFinder.findViewAs(source, 2131297294, "field \'mRecyclerView\'", RecyclerView.class);
      target.iv_reveal_avatar = ViewFinder.findViewAs(source, 2131296934, "field \'iv_reveal_avatar\'", SimpleDraweeView.class);
      target.fab = ViewFinder.findViewAs(source, 2131296797, "field \'fab\'", FloatingActionButton.class);
      target.fab_btn_gallery = ViewFinder.findViewAs(source, 2131296796, "field \'fab_btn_gallery\'", FloatingActionButton.class);
      target.fab_btn_voice_call = ViewFinder.findViewAs(source, 2131296799, "field \'fab_btn_voice_call\'", FloatingActionButton.class);
      target.fab_btn_video_call = ViewFinder.findViewAs(source, 2131296798, "field \'fab_btn_video_call\'", FloatingActionButton.class);
      target.toolbar = ViewFinder.findViewAs(source, 2131297758, "field \'toolbar\'", Toolbar.class);
      target.toolbarHeaderView = ViewFinder.findViewAs(source, 2131297760, "field \'toolbarHeaderView\'", HeaderView.class);
      target.floatHeaderView = ViewFinder.findViewAs(source, 2131296835, "field \'floatHeaderView\'", HeaderView.class);
      target.collapsingToolbar = ViewFinder.findViewAs(source, 2131296619, "field \'collapsingToolbar\'", CollapsingToolbarLayout.class);
      target.appBarLayout = ViewFinder.findViewAs(source, 2131296427, "field \'appBarLayout\'", AppBarLayout.class);
      target.parent_layout = ViewFinder.findViewAs(source, 2131297402, "field \'parent_layout\'", CoordinatorLayout.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      ContactDetailFragment target = this.target;
      // Calling unbind a second time throws IllegalStateException, because the first call set
      // target to null.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // The fields are nulled so the fragment keeps no references to views from the layout it
         // was bound to.
         target.mRecyclerView = null;
         target.iv_reveal_avatar = null;
         target.fab = null;
         target.fab_btn_gallery = null;
         target.fab_btn_voice_call = null;
         target.fab_btn_video_call = null;
         target.toolbar = null;
         target.toolbarHeaderView = null;
         target.floatHeaderView = null;
         target.collapsingToolbar = null;
         target.appBarLayout = null;
         target.parent_layout = null;
      }
   }
}
