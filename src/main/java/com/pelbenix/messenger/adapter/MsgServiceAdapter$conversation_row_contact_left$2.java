package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;

/** Feeds the contact row's touches to its gesture detector. */
final class MsgServiceAdapter$conversation_row_contact_left$2 extends MsgServiceAdapter.RowTouchListener {
    MsgServiceAdapter$conversation_row_contact_left$2(MsgServiceAdapter$conversation_row_contact_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        super(detector);
    }
}
