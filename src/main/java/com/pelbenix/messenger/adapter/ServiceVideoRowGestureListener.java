package com.pelbenix.messenger.adapter;

import android.view.View;

/** The video row's gestures: a tap clicks the row, a long press long-clicks it. */
final class ServiceVideoRowGestureListener extends MsgServiceAdapter.RowGestureListener {
    ServiceVideoRowGestureListener(MsgServiceAdapter$conversation_row_video_left row, MsgServiceAdapter adapter, View view) {
        super(row, adapter, view);
    }
}
