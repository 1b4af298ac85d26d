/*
 * An EmojiTextView whose width spec is swapped for a fixed width passed to its constructor. This
 * happens whatever size the parent offers. The height spec passes through untouched, so the text
 * wraps inside the fixed width and the height follows the resulting line count.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Canvas;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public class CustomTextView extends EmojiTextView {
    private int width;

    /**
     * width becomes the spec size in every measure pass; the parent's offered size is discarded.
     */
    public CustomTextView(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);


        new StringBuilder("CustomTextView onMeasure() width=")
                .append(width);

        // EXACTLY stays EXACTLY at width. AT_MOST and UNSPECIFIED both become AT_MOST width, so
        // short text can still measure narrower than width.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.AT_MOST);

                break;
            case MeasureSpec.EXACTLY:

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

                break;
        }

        // heightMeasureSpec is forwarded unchanged, unlike CustomImageView, which also replaces
        // the height.
        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec);
    }



    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        new StringBuilder("CustomTextView onLayout() width=")
                .append(getWidth()).append("  height=")
                .append(getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        new StringBuilder("CustomTextView onDraw onLayout() width=")
                .append(canvas.getWidth()).append("  height=")
                .append(canvas.getHeight());
    }
}
