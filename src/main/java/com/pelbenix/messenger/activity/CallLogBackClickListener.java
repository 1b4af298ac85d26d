/*
 * Routes a tap on the call log's toolbar back button to ContactCallLogFragment.closeFragment,
 * which pops the fragment.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class CallLogBackClickListener implements View.OnClickListener {
   final ContactCallLogFragment fragment;

   CallLogBackClickListener(ContactCallLogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.closeFragment();
   }
}
