/*
 * A LinearLayout that caps its own width at a share of the display width, for use as a message
 * balloon. The constructor fixes maxWidth once: 0.9 of AppUtils.displaySize.x, minus
 * AppUtils.dp(20) for private chats. onMeasure clamps every incoming width spec to that cap before
 * normal LinearLayout measuring. getMaxWidth lets children such as CustomeEmojiTextViewFixed
 * ellipsize text against the same cap. Measure and layout catch and print any exception instead of
 * letting it propagate.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import unnamed.AppUtils;

public class BalloonLayout extends LinearLayout {

    private int maxWidth;
    private float widthRatio = 0.9f;

    public int getMaxWidth() {
        return maxWidth;
    }


    public BalloonLayout(@NonNull Context context, boolean isPrivate) {
        super(context);

        // Computed only here, so a later change to the display size has no effect. For example, a
        // width of 1080 gives round(972.0) = 972 before the private-chat reduction.
        maxWidth = Math.round(AppUtils.displaySize.x * widthRatio);
        if (isPrivate) {
            maxWidth -= AppUtils.dp(20);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        try {

            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

            // AT_MOST and EXACTLY keep their mode and take the smaller size; a parent offering
            // AT_MOST 1200 against a cap of 972 yields AT_MOST 972. UNSPECIFIED is turned into
            // AT_MOST maxWidth so the balloon cannot grow without limit.
            switch (MeasureSpec.getMode(widthMeasureSpec)) {
                case MeasureSpec.AT_MOST:
                    int finalWidth = Math.min(parentWidth, maxWidth);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    finalWidth = Math.min(parentWidth, maxWidth);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                            MeasureSpec.AT_MOST);

                    break;
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
