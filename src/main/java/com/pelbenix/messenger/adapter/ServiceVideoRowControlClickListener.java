/*
 * Routes each click accepted by the debouncing base class to the video row's
 * control_frame_onclick, passing the clicked view so that method can read that view's tag.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ServiceVideoRowControlClickListener extends DebouncingOnClickListener {
   final MsgServiceAdapter$conversation_row_video_left_ViewBinding binding;
   final MsgServiceAdapter$conversation_row_video_left row;

   ServiceVideoRowControlClickListener(MsgServiceAdapter$conversation_row_video_left_ViewBinding binding, MsgServiceAdapter$conversation_row_video_left row) {
      this.binding = binding;
      this.row = row;
   }

   @Override
   public final void doClick(View view) {
      this.row.control_frame_onclick(view);
   }
}
