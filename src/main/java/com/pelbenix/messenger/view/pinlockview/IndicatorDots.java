/*
 * Draws a centred row of circles with two paints: filled white for typed digits, and a white
 * outline one density wide for the rest. PinLockView feeds it through updateDot and setPinLength.
 * FIXED draws pinLength dots, while the other types draw only the filled ones.
 */
package com.pelbenix.messenger.view.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a PIN digit: the typed ones filled, the rest hollow. With type FIXED the row
 * always shows the PIN length; with FILL and FILL_WITH_ANIMATION only the typed digits show.
 */
public class IndicatorDots extends View {
    public static final int FIXED = 0;
    public static final int FILL = 1;
    public static final int FILL_WITH_ANIMATION = 2;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorType = FIXED;
    private int pinLength = 4;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        emptyPaint.setColor(Color.WHITE);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(density);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        invalidate();
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        invalidate();
    }

    /** Shows how many digits have been typed. */
    public void updateDot(int length) {
        // Clamps the value to 0..pinLength: with pinLength 4, an input of 6 gives 4 and -1 gives
        // 0.
        filled = Math.max(0, Math.min(length, pinLength));
        invalidate();
    }

    public int getFilledCount() {
        return filled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the fill types, count equals filled, so every dot drawn uses fillPaint.
        int count = indicatorType == FIXED ? pinLength : filled;
        // There is nothing to draw, and this also keeps a zero count out of the divisions below.
        if (count == 0) {
            return;
        }
        // The radius fits the height and one four-radius step per dot in the width, so each step
        // is a diameter plus a diameter-wide gap. Width 400, height 40 and 4 dots give radius 20,
        // step 80, start 80 and centres at 80, 160, 240 and 320, so the row spans 60 to 340.
        float radius = Math.min(getHeight() / 2f, getWidth() / (count * 4f));
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, i < filled ? fillPaint : emptyPaint);
        }
    }
}
