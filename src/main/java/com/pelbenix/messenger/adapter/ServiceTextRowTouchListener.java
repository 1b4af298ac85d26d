package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;

/** Feeds the text row's touches to its gesture detector. */
final class ServiceTextRowTouchListener extends MsgServiceAdapter.RowTouchListener {
    ServiceTextRowTouchListener(MsgServiceAdapter$conversation_row_text_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        super(detector);
    }
}
