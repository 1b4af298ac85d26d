/*
 * Binds the description holder's six view fields and clears them again. The constructor looks up
 * each view by the id named in the holder's @BindView annotation and casts it to the field's type.
 * unbind clears target, then nulls the same six fields.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding implements Unbinder {
   /**
    * Set by the constructor and cleared by the first unbind. A null value marks the bindings as
    * already gone.
    */
   private RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target;

   @UiThread
   public RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target, View view) {
      this.target = target;
      target.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
      // tv_comment is requested as EmojiTextView, so the view with this id must be of that type
      // for the cast to hold.
      target.tv_comment = ViewFinder.findRequiredViewAsType(view, 2131297862, "field 'tv_comment'", EmojiTextView.class);
      target.icon_editLink = ViewFinder.findRequiredViewAsType(view, 2131296905, "field 'icon_editLink'", ImageView.class);
      target.description_card = ViewFinder.findRequiredViewAsType(view, 2131296680, "field 'description_card'", CardView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
      target.rl_description = ViewFinder.findRequiredViewAsType(view, 2131297531, "field 'rl_description'", RelativeLayout.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      // Copying to a local lets this.target be cleared first. A second unbind then sees null and
      // throws IllegalStateException.
      RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.title = null;
         target.tv_comment = null;
         target.icon_editLink = null;
         target.description_card = null;
         target.ln_header = null;
         target.rl_description = null;
      }
   }
}
