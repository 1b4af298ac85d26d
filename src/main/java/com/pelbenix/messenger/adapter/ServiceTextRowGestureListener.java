package com.pelbenix.messenger.adapter;

import android.view.View;

/** The text row's gestures: a tap clicks the row, a long press long-clicks it. */
final class ServiceTextRowGestureListener extends MsgServiceAdapter.RowGestureListener {
    ServiceTextRowGestureListener(MsgServiceAdapter$conversation_row_text_left row, MsgServiceAdapter adapter, View view) {
        super(row, adapter, view);
    }
}
