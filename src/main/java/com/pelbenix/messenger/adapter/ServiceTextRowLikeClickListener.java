/*
 * Adapts the ButterKnife debouncing click base class to the text row: each click it lets through
 * is handed to the row holder's lik_OnClick along with the clicked view.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ServiceTextRowLikeClickListener extends DebouncingOnClickListener {
   final MsgServiceAdapter$conversation_row_text_left_ViewBinding binding;
   final MsgServiceAdapter$conversation_row_text_left row;

   ServiceTextRowLikeClickListener(MsgServiceAdapter$conversation_row_text_left_ViewBinding binding, MsgServiceAdapter$conversation_row_text_left row) {
      this.binding = binding;
      this.row = row;
   }

   @Override
   public final void doClick(View view) {
      this.row.lik_OnClick(view);
   }
}
