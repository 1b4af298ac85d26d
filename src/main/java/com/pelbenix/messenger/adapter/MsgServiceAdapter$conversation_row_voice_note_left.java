package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Holder for a left-hand voice note row; MusicController keeps the one that is playing. */
public class MsgServiceAdapter$conversation_row_voice_note_left extends RecyclerView.ViewHolder {
   final MsgServiceAdapter adapter;

   public MsgServiceAdapter$conversation_row_voice_note_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
   }
}
