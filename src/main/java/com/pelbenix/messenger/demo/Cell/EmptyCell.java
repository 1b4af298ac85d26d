/*
 * A blank spacer view that forces its height to the stored pixel value, 8 by default, and takes
 * whatever width its parent offers.
 */
package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.widget.FrameLayout;

public class EmptyCell extends FrameLayout{

    int height = 8;

    public EmptyCell(Context context) {
        super(context);



    }

    /**
     * requestLayout makes the new height take effect on the next measure pass.
     */
    public void setHeight(int height){
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
