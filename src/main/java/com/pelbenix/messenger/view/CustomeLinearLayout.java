/*
 * Caps a LinearLayout's measured height at maxHeight pixels whenever maxHeight is positive. It
 * does this by rewriting the height spec before the normal measurement.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout no taller than maxHeight pixels; 0 leaves it unbounded.
 */
public class CustomeLinearLayout extends LinearLayout {

    public int maxHeight;

    public CustomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // The cap becomes an AT_MOST limit. UNSPECIFIED uses maxHeight; otherwise the smaller
            // value wins, so EXACTLY 500 with a maxHeight of 300 gives AT_MOST 300.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
