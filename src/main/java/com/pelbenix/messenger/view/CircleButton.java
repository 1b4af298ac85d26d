/*
 * An image button that draws a filled circle behind its image, plus a translucent ring that grows
 * out past the circle when pressed and shrinks back on release. init creates both paints and reads
 * the color and stroke width from attributes, then calls setColor, which derives the pressed
 * color. It then builds an ObjectAnimator that drives the animationProgress property through its
 * getter and setter. onSizeChanged computes the center and radii, and onDraw paints the ring, then
 * the fill, then the image.
 */
package com.pelbenix.messenger.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelbenix.messenger.R;

public class CircleButton extends AppCompatImageView {

    private int color = Color.BLACK;
    private int pressedColor;
    private Paint fillPaint;
    private Paint strokePaint;
    private int centerX;
    private int centerY;
    private int radius;
    private int innerRadius;
    private float animationProgress;
    private ObjectAnimator pressAnimator;
    private int strokeWidth;

    public CircleButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (fillPaint != null) fillPaint.setColor(pressed ? pressedColor : color);
        if (pressed) {
            // The press animates from the current progress, so a quick re-press continues from
            // where the ring is. A release always runs from strokeWidth down to 0.
            pressAnimator.setFloatValues(animationProgress, strokeWidth);
            pressAnimator.start();
        } else {
            pressAnimator.setFloatValues(strokeWidth, 0);
            pressAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first so that the fill covers whatever part of it lies inside the fill
        // radius.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) / 2;
        // Example: a 144px view with a 12px stroke gives radius 72, innerRadius 54 and a fill
        // radius of 60. At rest, the ring spans 48 to 60 and is hidden under the fill. When fully
        // pressed, it is centered at 66 and spans 60 to 72, out to the edge.
        innerRadius = radius - strokeWidth - strokeWidth / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * ObjectAnimator calls this on every frame; invalidate redraws the ring at its new radius.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // The pressed color raises each RGB channel by 10, up to a limit of 255, and keeps the
        // alpha; for example, 0xFF3366CC becomes 0xFF3D70D6.
        this.pressedColor = Color.argb(
                Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + 10),
                Math.min(255, Color.green(color) + 10),
                Math.min(255, Color.blue(color) + 10));
        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        // The ring uses the same color at alpha 60 out of 255.
        strokePaint.setAlpha(60);
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The default stroke is 4dp in pixels; the strokeWidthCircle attribute can replace it.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, this.getResources().getDisplayMetrics());

        int color = Color.BLACK;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            color = ta.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
            strokeWidth = (int) ta.getDimension(R.styleable.CircleButton_strokeWidthCircle, strokeWidth);
            ta.recycle();
        }

        // This runs after both paints exist, because setColor writes to each of them.
        setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        int pressAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // setPressed sets the real start and end values before each run, so 0 to 0 is never
        // animated as such.
        pressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        pressAnimator.setDuration(pressAnimationDuration);
    }
}
