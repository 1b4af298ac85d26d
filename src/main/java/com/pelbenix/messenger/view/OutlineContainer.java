/*
 * A FrameLayout with 10dp padding that draws a rectangular stroke outline over its children, inset
 * 5dp from its edges, in the colour held by JazzyViewPager.outlineColor. The outline's alpha can
 * be set directly or pulsed through the Animatable methods. start posts a runnable that steps the
 * alpha by the elapsed time and re-posts itself until stop clears the running flag. Each step
 * invalidates the view so dispatchDraw repaints the outline at the new alpha.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;

public class OutlineContainer extends FrameLayout implements Animatable{
    private boolean running = false;
    private Paint paint;
    float outlineAlpha = 1.0f;

    public OutlineContainer(Context context) {
        super(context);
        initPaint();
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    private void initPaint(){

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppUtils.dpToPx(2.0f));
        // Initial colour only; dispatchDraw replaces it with the shared outline colour whenever
        // they differ.
        paint.setColor(AppUtils.getColor(R.color.input_border));
        paint.setStyle(Paint.Style.STROKE);
        int padding = AppUtils.dpToPx(10.0f);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children places the outline on top of them.
        super.dispatchDraw(canvas);
        int p = AppUtils.dpToPx(5.0f);

        // The static colour is checked on every draw, so a change to it shows in each container at
        // its next redraw.
        if (paint.getColor() != JazzyViewPager.outlineColor) {
            paint.setColor(JazzyViewPager.outlineColor);
        }

        // outlineAlpha is meant to be in 0..1; for example, 0.5 gives a paint alpha of 127.
        paint.setAlpha((int) (255 * outlineAlpha));

        Rect rect = new Rect(p, p, getMeasuredWidth() - p, getMeasuredHeight() - p);
        canvas.drawRect(rect, paint);
    }

    public void setOutlineAlpha(float alpha) {
        outlineAlpha = alpha;
    }

    long startTime;

    final Runnable animationRunnable = new Runnable() {
        private static final float FADE_DURATION = 500f;
        private boolean fadeout;

        @Override
        public void run() {
            if (running) {
                long newTime = AnimationUtils.currentAnimationTimeMillis();
                // Using elapsed time keeps the fade speed independent of frame rate: a full 0 to 1
                // fade takes 500 ms, and a 16 ms gap moves alpha by 0.032.
                long dt = newTime-startTime;
                startTime=newTime;

                // fade the outline in and out in turn
                float t = dt / FADE_DURATION;
                if(!fadeout)
                    setOutlineAlpha(Math.min(1.0f, outlineAlpha + t));
                else
                    setOutlineAlpha(Math.max(0.0f, outlineAlpha - t));


                // The min and max clamps make alpha land exactly on 1 or 0, which is what lets
                // these equality checks flip the direction.
                if(!fadeout && outlineAlpha == 1.0f ||
                        fadeout && outlineAlpha == 0.0f){
                    fadeout = !fadeout;
                }



                invalidate();

                // Re-posting continues the loop; once stop clears running, the next run does
                // nothing and does not post again.
                post(this);
            }
        }
    };

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        if(running)
            return;
        running=true;
        // Resetting startTime keeps the first step's dt from including the time the animation was
        // stopped.
        startTime = AnimationUtils.currentAnimationTimeMillis();
        post(animationRunnable);
    }

    @Override
    public void stop() {
        if(!running)
            return;
        running=false;
    }


    /**
     * Cubic ease-out mapping 0 to 0 and 1 to 1; for example, 0.5 gives 1 - 0.125 = 0.875.
     */
    final Interpolator interpolator = new Interpolator() {
        public float getInterpolation(float t) {
            // cubic ease-out
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

}
