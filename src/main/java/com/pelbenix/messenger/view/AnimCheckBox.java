/*
 * Draws a round check box from one progress value between 0 and 1. The ring is drawn whenever the
 * view is large enough. Once progress is above 0, a disc of radius times progress is added, with a
 * tick faded in by the same amount. setChecked stores the new state at once, then either animates
 * progress over 200 ms from its current value or jumps straight to the target. The listener is
 * told only when the state really changed.
 */
package com.pelbenix.messenger.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.OnCheckedChangeListener;

/**
 * A round check box: a ring when unchecked, a filled circle with a white tick when checked. A tap
 * toggles it; the change can be animated.
 */
public class AnimCheckBox extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    /** 0 shows the unchecked ring, 1 the checked circle. */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(0xff9e9e9e);
        circlePaint.setColor(0xff2196f3);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(0xffffffff);
        // A click flips the stored state, not the shown progress, so a tap during an animation
        // reverses it from its current point.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    /**
     * The ring and the tick share this width, given in pixels, whereas the constructor's default
     * is 2 dp.
     */
    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        tickPaint.setStrokeWidth(width);
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animated) {
        // Any running animation is cancelled first, so its update listener cannot overwrite
        // progress after the new target is set.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        boolean changed = this.checked != checked;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        // If the state is unchanged, progress still snaps to the target, which ends any
        // half-finished animation.
        if (animated && changed) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is inset by its stroke width. For example, a 48x40 view with a 4 px stroke
        // gives radius min(24, 20) - 4 = 16.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, strokePaint);
        if (progress > 0) {
            canvas.drawCircle(cx, cy, radius * progress, circlePaint);
            tick.reset();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            // The tick's alpha follows progress; for example, 0.5 gives (int) 127.5 = 127.
            tickPaint.setAlpha((int) (255 * progress));
            canvas.drawPath(tick, tickPaint);
        }
    }
}
