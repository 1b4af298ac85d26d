/*
 * Connects the view fields of RVContactsDetailsAdapter.MySelfNameViewHolder to its inflated row,
 * and releases them again. ButterKnife.bind in the holder's constructor reaches this class, and
 * its constructor looks up each field by resource id inside the given row view through ViewFinder,
 * passing the quoted field name along. unbind clears the stored holder before nulling the fields,
 * so a second call fails its null check and throws IllegalStateException.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class RVContactsDetailsAdapter$MySelfNameViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.MySelfNameViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$MySelfNameViewHolder_ViewBinding(RVContactsDetailsAdapter.MySelfNameViewHolder target, View view) {
      this.target = target;
      target.tvMyNameTitle = ViewFinder.findRequiredViewAsType(view, R.id.tv_my_name_title, "field 'tvMyNameTitle'", TextView.class);
      target.mTvMyName = ViewFinder.findRequiredViewAsType(view, R.id.tv_my_name, "field 'mTvMyName'", EmojiTextView.class);
      target.ivEditName = ViewFinder.findRequiredViewAsType(view, R.id.iv_edit_name, "field 'ivEditName'", ImageView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
      // The field my_name_card maps to id cv_myname, not to an id of the same name, and must stay
      // in step with the @BindView on the holder.
      target.my_name_card = ViewFinder.findRequiredViewAsType(view, R.id.cv_myname, "field 'my_name_card'", CardView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.MySelfNameViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvMyNameTitle = null;
         target.mTvMyName = null;
         target.ivEditName = null;
         target.ln_header = null;
         target.my_name_card = null;
      }
   }
}
