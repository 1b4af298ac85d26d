package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * Holder for a left-hand file row: its action button (tagged download or open) and its caption run
 * MsgServiceAdapter$FileRowClickListener; the untagged caption reaches the adapter's item listener.
 */
class MsgServiceAdapter$conversation_row_file_left extends RecyclerView.ViewHolder {
   final MsgServiceAdapter adapter;
   final MsgServiceAdapter$conversation_row_file_left holder;
   final View action;
   final TextView caption;

   MsgServiceAdapter$conversation_row_file_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.holder = this;
      this.action = view.findViewById(R.id.control_frame);
      this.caption = view.findViewById(R.id.caption);
      view.setOnClickListener(new MsgServiceAdapter$FileRowClickListener(this));
      this.action.setOnClickListener(new MsgServiceAdapter$FileRowClickListener(this));
      this.caption.setOnClickListener(new MsgServiceAdapter$FileRowClickListener(this));
   }
}
