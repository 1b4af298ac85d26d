/*
 * A Fresco SimpleDraweeView that always measures against the fixed width and height given to its
 * constructor. Its onMeasure ignores the sizes the parent offers and looks only at the parent's
 * width mode. It then replaces both the width and the height spec with the stored values. Layout
 * and drawing defer to SimpleDraweeView.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.drawee.view.SimpleDraweeView;

public class CustomImageView extends SimpleDraweeView {
    private int maxWidth;
    private int minWidth;
    private int width;
    private int height;
    private int defaultMinWidth = 50;
    private int defaultMaxWidth = 80;

    /**
     * width and height are kept as given and become the spec sizes in onMeasure. A parent offering
     * only 200 still sees this view measured against 300 when width is 300.
     */
    public CustomImageView(Context context , int width , int height) {
        super(context);
        this.width = width;
        this.height = height;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);



        new StringBuilder("CustomImageView onMeasure() maxWidth=")
                .append(maxWidth).append("  minWidth=")
                .append(minWidth).append("  width=")
                .append(width);


        // Only the width mode picks the branch; the incoming height mode is ignored. EXACTLY makes
        // both specs EXACTLY with the stored sizes, while AT_MOST and UNSPECIFIED make both
        // AT_MOST. For example, width 300 and height 200 under UNSPECIFIED become AT_MOST 300 and
        // AT_MOST 200.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:

                int finalWidth = width;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth,
                        MeasureSpec.AT_MOST);
                // The height is replaced here too, so the image's height never depends on what the
                // parent offers.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

                break;
            case MeasureSpec.EXACTLY:
                finalWidth = width;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth,
                        MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

                break;
        }

        // The rewritten specs go to SimpleDraweeView, which settles the final size within them.
        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec);
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        new StringBuilder("CustomImageView onLayout() width=")
                .append(getWidth()).append("  height=")
                .append(getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        new StringBuilder("CustomImageView onDraw onLayout() width=")
                .append(canvas.getWidth()).append("  height=")
                .append(canvas.getHeight());
    }
}
