/*
 * Draws the whole box in onDraw from a few fields, with each setter storing its value and calling
 * invalidate. The radius comes from the size in dp, capped by the view's smaller side. The outline
 * is always white, the fill uses backgroundColor, and the number or check drawable is tinted with
 * checkColor.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import unnamed.AppUtils;

/**
 * Round check mark of the media preview's action bar: an outlined circle when unchecked, filled
 * with the background colour and showing the check drawable (or the selection number, when one is
 * given) when checked.
 */
public class CheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable checkDrawable;
    private int size = 22;
    private int checkOffset;
    private int backgroundColor = 0xff3dadee;
    private int checkColor = 0xffffffff;
    private boolean drawBackground;
    private boolean checked;
    private int number = -1;

    public CheckBox(Context context, int resId) {
        super(context);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // mutate gives this view its own drawable state, so the colour filter set in onDraw does
        // not tint other uses of the same resource.
        checkDrawable = drawable != null ? drawable.mutate() : null;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /** The circle's diameter in dp. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** Moves the check mark down by this many pixels. */
    public void setCheckOffset(int checkOffset) {
        this.checkOffset = checkOffset;
        invalidate();
    }

    public void setColor(int backgroundColor, int checkColor) {
        this.backgroundColor = backgroundColor;
        this.checkColor = checkColor;
        invalidate();
    }

    /** number is the item's place in the selection, or -1 to show the check drawable. */
    public void setChecked(int number, boolean checked, boolean animated) {
        this.number = number;
        this.checked = checked;
        invalidate();
    }

    public void setChecked(boolean checked, boolean animated) {
        // Resets number to -1, so this form always shows the check drawable.
        setChecked(-1, checked, animated);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Capped by the smaller side and reduced by 1 dp so the outline stays inside. For example,
        // a 22 dp size at density 2 gives 44 px, and in a 60 px view the radius is 22 - 2 = 20 px.
        float radius = Math.min(AppUtils.dp(size), Math.min(getWidth(), getHeight())) / 2f - AppUtils.dp(1);
        // The white outline shows when the box is unchecked, and also around the fill when
        // drawBackground is set.
        if (drawBackground || !checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AppUtils.dp(1.5f));
            paint.setColor(0xffffffff);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (!checked)
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // The fill is 1 dp smaller than the outline.
        canvas.drawCircle(cx, cy, radius - AppUtils.dp(1), paint);
        if (number >= 0) {
            paint.setColor(checkColor);
            // The text height follows the radius, and subtracting half of ascent plus descent
            // centres the digits vertically on cy. A number of 0 is shown as 1.
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(number + 1), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        } else if (checkDrawable != null) {
            // With a radius of 20 the check drawable gets a 28 px square, moved down by
            // checkOffset.
            int half = (int) (radius * 0.7f);
            checkDrawable.setColorFilter(new PorterDuffColorFilter(checkColor, PorterDuff.Mode.SRC_IN));
            checkDrawable.setBounds((int) cx - half, (int) cy - half + checkOffset, (int) cx + half, (int) cy + half + checkOffset);
            checkDrawable.draw(canvas);
        }
    }
}
