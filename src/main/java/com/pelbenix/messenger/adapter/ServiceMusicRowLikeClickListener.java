/*
 * Routes a debounced tap on the music row's like icon to the row's lik_OnClick, passing the tapped
 * view on.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Debounced click on the music row's like icon. */
final class ServiceMusicRowLikeClickListener extends DebouncingOnClickListener {
   /**
    * Set once in the constructor; the ViewBinding argument is not kept.
    */
   final MsgServiceAdapter$conversation_row_music_left row;

   ServiceMusicRowLikeClickListener(MsgServiceAdapter$conversation_row_music_left_ViewBinding binding, MsgServiceAdapter$conversation_row_music_left row) {
      this.row = row;
   }

   @Override
   public final void doClick(View view) {
      this.row.lik_OnClick(view);
   }
}
