package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Holder for a left-hand file row; its action button runs MsgServiceAdapter$FileRowClickListener. */
class MsgServiceAdapter$conversation_row_file_left extends RecyclerView.ViewHolder {
   final MsgServiceAdapter this$0;
   final MsgServiceAdapter$conversation_row_file_left holder;

   MsgServiceAdapter$conversation_row_file_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.this$0 = adapter;
      this.holder = this;
      view.setOnClickListener(new MsgServiceAdapter$FileRowClickListener(this));
   }
}
