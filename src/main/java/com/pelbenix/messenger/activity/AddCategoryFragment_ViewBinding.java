/*
 * Wires each bound view field of AddCategoryFragment to its view inside the inflated layout, and
 * clears those fields again on unbind. The constructor runs when the fragment binds its view, and
 * unbind is the matching teardown that may run only once per binding.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public final class AddCategoryFragment_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind; a null value marks the bindings as cleared.
    */
   private AddCategoryFragment target;

   @UiThread
   public AddCategoryFragment_ViewBinding(AddCategoryFragment target, View source) {
      this.target = target;
      target.fl_parent = ViewFinder.findRequiredViewAsType(source, 2131296831, "field 'fl_parent'", FrameLayout.class);
      target.rl_toolbar = ViewFinder.findRequiredViewAsType(source, 2131297758, "field 'rl_toolbar'", RelativeLayout.class);
      target.ln_search = ViewFinder.findRequiredViewAsType(source, 2131297275, "field 'ln_search'", LinearLayout.class);
      // The divider is bound as a plain View, so no type argument is passed.
      target.divider = ViewFinder.findRequiredView(source, 2131296690, "field 'divider'");
      target.pDialog = ViewFinder.findRequiredViewAsType(source, 2131297439, "field 'pDialog'", ProgressBar.class);
      target.tvTitle = ViewFinder.findRequiredViewAsType(source, 2131297820, "field 'tvTitle'", EmojiTextViewUnparsed.class);
      target.tvSelectionCount = ViewFinder.findRequiredViewAsType(source, 2131297814, "field 'tvSelectionCount'", TextView.class);
      target.cRecyclerView = ViewFinder.findRequiredViewAsType(source, 2131297195, "field 'cRecyclerView'", RecyclerView.class);
      target.etSearch = ViewFinder.findRequiredViewAsType(source, 2131296766, "field 'etSearch'", EditText.class);
      target.ivSearchChats = ViewFinder.findRequiredViewAsType(source, 2131297015, "field 'ivSearchChats'", ImageView.class);
      target.ivClearSearch = ViewFinder.findRequiredViewAsType(source, 2131297004, "field 'ivClearSearch'", ImageView.class);
      target.iv_toolbar_back = ViewFinder.findRequiredViewAsType(source, 2131297003, "field 'iv_toolbar_back'", ImageView.class);
      target.iv_toolbar_done = ViewFinder.findRequiredViewAsType(source, 2131297007, "field 'iv_toolbar_done'", ImageView.class);
   }

   @Override
   public final void unbind() {
      AddCategoryFragment target = this.target;
      // A second unbind finds target already null and throws instead of silently nulling fields
      // again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The target reference is cleared before the fields, so this binding no longer holds the
         // fragment after unbind.
         this.target = null;
         target.fl_parent = null;
         target.rl_toolbar = null;
         target.ln_search = null;
         target.divider = null;
         target.pDialog = null;
         target.tvTitle = null;
         target.tvSelectionCount = null;
         target.cRecyclerView = null;
         target.etSearch = null;
         target.ivSearchChats = null;
         target.ivClearSearch = null;
         target.iv_toolbar_back = null;
         target.iv_toolbar_done = null;
      }
   }
}
