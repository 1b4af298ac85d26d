package com.pelbenix.messenger.adapter;

import android.view.View;

/** The contact row's gestures: a tap clicks the row, a long press long-clicks it. */
final class ServiceContactRowGestureListener extends MsgServiceAdapter.RowGestureListener {
    ServiceContactRowGestureListener(MsgServiceAdapter$conversation_row_contact_left row, MsgServiceAdapter adapter, View view) {
        super(row, adapter, view);
    }
}
