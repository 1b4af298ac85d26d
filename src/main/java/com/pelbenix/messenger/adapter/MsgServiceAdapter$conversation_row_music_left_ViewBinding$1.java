package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Debounced click on the music row's like icon. */
final class MsgServiceAdapter$conversation_row_music_left_ViewBinding$1 extends DebouncingOnClickListener {
   final MsgServiceAdapter$conversation_row_music_left row;

   MsgServiceAdapter$conversation_row_music_left_ViewBinding$1(MsgServiceAdapter$conversation_row_music_left_ViewBinding binding, MsgServiceAdapter$conversation_row_music_left row) {
      this.row = row;
   }

   @Override
   public final void doClick(View view) {
      this.row.lik_OnClick(view);
   }
}
