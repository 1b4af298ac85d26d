/*
 * Binds the view fields of RVContactsDetailsAdapter.MyselfUserNameViewHolder to its row and
 * releases them. Each field is looked up by resource id in the row view through ViewFinder, typed
 * to match the field. unbind can run once per instance: it clears this.target first and then nulls
 * each field, and a repeated call throws IllegalStateException.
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

import unnamed.ViewFinder;

public class RVContactsDetailsAdapter$MyselfUserNameViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.MyselfUserNameViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$MyselfUserNameViewHolder_ViewBinding(RVContactsDetailsAdapter.MyselfUserNameViewHolder target, View view) {
      this.target = target;
      // tv_add_username is the header text, themed in the holder's constructor.
      target.tv_add_username = ViewFinder.findRequiredViewAsType(view, R.id.tv_add_username, "field 'tv_add_username'", TextView.class);
      // tv_current_username is the line where onBindViewHolder writes "@username", or an empty
      // text when there is none.
      target.tv_current_username = ViewFinder.findRequiredViewAsType(view, R.id.tv_current_username, "field 'tv_current_username'", TextView.class);
      target.icon_editUser = ViewFinder.findRequiredViewAsType(view, R.id.icon_editUser, "field 'icon_editUser'", ImageView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
      target.cardview = ViewFinder.findRequiredViewAsType(view, R.id.cardview, "field 'cardview'", CardView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.MyselfUserNameViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tv_add_username = null;
         target.tv_current_username = null;
         target.icon_editUser = null;
         target.ln_header = null;
         target.cardview = null;
      }
   }
}
