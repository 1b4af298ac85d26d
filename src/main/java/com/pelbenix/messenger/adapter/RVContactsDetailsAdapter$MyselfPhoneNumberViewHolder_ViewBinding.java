/*
 * Fills and clears the view fields of RVContactsDetailsAdapter.MyselfPhoneNumberViewHolder. Each
 * field is looked up by id in the row view through ViewFinder while ButterKnife.bind runs in the
 * holder's constructor. unbind nulls the holder reference and then every field set here; a second
 * unbind throws IllegalStateException.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVContactsDetailsAdapter$MyselfPhoneNumberViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.MyselfPhoneNumberViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$MyselfPhoneNumberViewHolder_ViewBinding(RVContactsDetailsAdapter.MyselfPhoneNumberViewHolder target, View view) {
      this.target = target;
      target.title = ViewFinder.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
      target.phoneNumber_text = ViewFinder.findRequiredViewAsType(view, R.id.phoneNumber_text, "field 'phoneNumber_text'", TextView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
      // This holder's card field is spelled cardview, while PhoneNumbersViewHolder spells its
      // field cardView; each binding uses its own holder's spelling.
      target.cardview = ViewFinder.findRequiredViewAsType(view, R.id.cardview, "field 'cardview'", CardView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.MyselfPhoneNumberViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.title = null;
         target.phoneNumber_text = null;
         target.ln_header = null;
         target.cardview = null;
      }
   }
}
