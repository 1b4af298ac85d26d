/*
 * Binds the view fields of RVContactsDetailsAdapter.MyselfDescriptionViewHolder from its row and
 * later clears them. The constructor runs while ButterKnife.bind executes in the holder's
 * constructor, so every field is set before the holder themes it. unbind works only once per
 * instance: it takes the holder, sets this.target to null and nulls each field, and any later call
 * throws IllegalStateException.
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

public class RVContactsDetailsAdapter$MyselfDescriptionViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.MyselfDescriptionViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$MyselfDescriptionViewHolder_ViewBinding(RVContactsDetailsAdapter.MyselfDescriptionViewHolder target, View view) {
      this.target = target;
      // The lookups search only inside this row's view, so ids such as title and ln_header that
      // other cards also use do not clash.
      target.title = ViewFinder.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
      target.tv_desc = ViewFinder.findRequiredViewAsType(view, R.id.tv_desc, "field 'tv_desc'", EmojiTextView.class);
      target.iv_edit_desc = ViewFinder.findRequiredViewAsType(view, R.id.iv_edit_desc, "field 'iv_edit_desc'", ImageView.class);
      target.description_card = ViewFinder.findRequiredViewAsType(view, R.id.description_card, "field 'description_card'", CardView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.MyselfDescriptionViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Dropping the reference first means a repeated unbind hits the null check above instead
         // of touching the holder again.
         this.target = null;
         target.title = null;
         target.tv_desc = null;
         target.iv_edit_desc = null;
         target.description_card = null;
         target.ln_header = null;
      }
   }
}
