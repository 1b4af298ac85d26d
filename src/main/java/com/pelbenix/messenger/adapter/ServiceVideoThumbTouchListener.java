package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;

/** Feeds the video row's touches to its gesture detector. */
final class ServiceVideoThumbTouchListener extends MsgServiceAdapter.RowTouchListener {
    ServiceVideoThumbTouchListener(MsgServiceAdapter$conversation_row_video_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        super(detector);
    }
}
