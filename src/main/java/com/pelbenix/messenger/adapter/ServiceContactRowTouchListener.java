package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;

/** Feeds the contact row's touches to its gesture detector. */
final class ServiceContactRowTouchListener extends MsgServiceAdapter.RowTouchListener {
    ServiceContactRowTouchListener(MsgServiceAdapter$conversation_row_contact_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        super(detector);
    }
}
