package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;

/** Feeds the video row's touches to its gesture detector. */
final class MsgServiceAdapter$conversation_row_video_left$3 extends MsgServiceAdapter.RowTouchListener {
    MsgServiceAdapter$conversation_row_video_left$3(MsgServiceAdapter$conversation_row_video_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        super(detector);
    }
}
