package com.pelbenix.messenger.util.fresco.zoomable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable drawee view used where a layout names this class (the photo preview).
 */
public class ZoomableDraweeViewSupport extends ZoomableDraweeView {
    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
