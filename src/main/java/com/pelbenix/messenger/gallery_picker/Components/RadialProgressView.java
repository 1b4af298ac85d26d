/*
 * An indeterminate spinner. Each onDraw paints an arc centred in the view. It then advances the
 * rotation offset and the sweep animation by the elapsed time and invalidates itself, so the view
 * keeps redrawing while it is on screen. The offset completes one turn every 2000ms. The sweep
 * switches between two 500ms phases: one grows the arc from 4 to 270 degrees, the other runs it
 * from -266 back to 4.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import unnamed.AppUtils;
import unnamed.ThemeManager;

public class RadialProgressView extends View {

    private float radOffset = 0;
    private float currentProgress = 0;
    /**
     * Starts at 0, so the first frame's time gap is huge, but it is capped at 17ms.
     */
    private long lastUpdateTime = 0;
    private boolean shrinking;
    private float animationProgress;

    private int size;
    private int progressColor;

    private final float rotationDuration = 2000.0f;
    private final float sweepDuration = 500.0f;

    private Paint paint;
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private RectF arcRect = new RectF();

    public RadialProgressView(Context context) {
        super(context);
        size = AppUtils.dp(40);
        progressColor = ThemeManager.getColor("progressCircle");

        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AppUtils.dp(3));
        paint.setColor(progressColor);
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        paint.setColor(this.progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc's square of side size is centred; x or y go negative if the view is smaller than
        // size.
        int x = (getMeasuredWidth() - size) / 2;
        int y = (getMeasuredHeight() - size) / 2;
        arcRect.set(x, y, x + size, y + size);
        canvas.drawArc(arcRect, radOffset, currentProgress, false, paint);

        long newTime = System.currentTimeMillis();
        long dt = newTime - lastUpdateTime;
        // Each frame advances at most 17ms, so a 200ms pause moves the animation by only 17ms.
        if (dt > 17) {
            dt = 17;
        }
        lastUpdateTime = newTime;
        // A 17ms step adds 17 × 360 / 2000 = 3.06 degrees.
        radOffset += (dt * 360 / rotationDuration);

        // This wraps the offset back below 360; for example, 365.5 becomes 5.5.
        radOffset -= 360 * ((int) (radOffset / 360));
        animationProgress += (float) dt;
        if (animationProgress >= sweepDuration) {
            animationProgress = sweepDuration;
        }
        float t = animationProgress / sweepDuration;
        if (shrinking) {
            // With shrinking set, the sweep rises from 4 to 270. Otherwise it moves from -266 to
            // 4, a negative sweep that draws counter-clockwise.
            currentProgress = accelerateInterpolator.getInterpolation(t) * 266.0f + 4.0f;
        } else {
            currentProgress = decelerateInterpolator.getInterpolation(t) * 270.0f + 4.0f - 270;
        }
        if (animationProgress == sweepDuration) {
            if (shrinking) {
                // This keeps the drawn arc in place across the phase switch. A 270-degree sweep
                // from offset o becomes a -266-degree sweep from o + 270, which covers o + 4 to o
                // + 270.
                radOffset += 270;
                currentProgress = -266.0f;
            }
            shrinking = !shrinking;
            animationProgress = 0;
        }

        // Invalidating on every frame is what keeps the animation running.
        invalidate();
    }
}
