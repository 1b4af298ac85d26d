/*
 * Binds the view fields of RVContactsDetailsAdapter.PhoneNumbersViewHolder to its row and clears
 * them again. The constructor finishes inside ButterKnife.bind, before the holder themes the
 * views. unbind nulls the holder reference and then each field, so a second call throws
 * IllegalStateException.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVContactsDetailsAdapter$PhoneNumbersViewHolder_ViewBinding implements Unbinder {
   private RVContactsDetailsAdapter.PhoneNumbersViewHolder target;

   @UiThread
   public RVContactsDetailsAdapter$PhoneNumbersViewHolder_ViewBinding(RVContactsDetailsAdapter.PhoneNumbersViewHolder target, View view) {
      this.target = target;
      target.title = ViewFinder.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
      // onBindViewHolder later gives this ListView a new SmsItemAdapter on each bind.
      target.phoneNumberList = ViewFinder.findRequiredViewAsType(view, R.id.phoneNumberList, "field 'phoneNumberList'", ListView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
      target.cardView = ViewFinder.findRequiredViewAsType(view, R.id.cardview, "field 'cardView'", CardView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      RVContactsDetailsAdapter.PhoneNumbersViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.title = null;
         target.phoneNumberList = null;
         target.ln_header = null;
         target.cardView = null;
      }
   }
}
