package com.pelbenix.messenger.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.FabRevealer;
import unnamed.FabRippleAnimator;

/**
 * Round action button with a text label. It pops in (FabRevealer) revealDelay ms after its first
 * draw, and a touch spreads a ripple from the centre while the label's colour moves from colorFrom
 * to colorTo (FabRippleAnimator).
 */
public class FabView extends FrameLayout {
    public final TextView label;
    public int baseRadius = AppUtils.dp(28);
    public int colorFrom = Color.WHITE;
    public int colorTo = Color.LTGRAY;
    public long revealDelay = 300;
    private final FabRevealer revealer;
    private final FabRippleAnimator ripple;

    public FabView(Context context) {
        super(context);
        setWillNotDraw(false);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(colorFrom);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        revealer = new FabRevealer(this);
        ripple = new FabRippleAnimator(this);
        setVisibility(INVISIBLE);
        getViewTreeObserver().addOnPreDrawListener(revealer);
    }

    public static Runnable getRevealRunnable(FabView fab) {
        return fab.revealer;
    }

    /**
     * The colour with its alpha faded by fraction: 0 keeps it, 1 makes it transparent.
     */
    public static int blendColors(int color, float fraction) {
        int alpha = Math.round(Color.alpha(color) * (1 - fraction));
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Each ARGB channel moved from `from` towards `to` by ratio (0 gives from, 1 gives to).
     */
    public static int blendColors(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        return Color.argb(Math.round(Color.alpha(from) * inverse + Color.alpha(to) * ratio),
                Math.round(Color.red(from) * inverse + Color.red(to) * ratio),
                Math.round(Color.green(from) * inverse + Color.green(to) * ratio),
                Math.round(Color.blue(from) * inverse + Color.blue(to) * ratio));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ripple.buildCircle(l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ripple.center.set(event.getX(), event.getY());
            if (ripple.animator != null)
                ripple.animator.cancel();
            ripple.animator = ValueAnimator.ofFloat(0, 1).setDuration(400);
            ripple.animator.addUpdateListener(ripple);
            ripple.animator.addListener(ripple);
            ripple.animator.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The ripple is clipped to the button's circle.
        canvas.save();
        canvas.clipPath(ripple.circlePath);
        if (ripple.radius > 0)
            canvas.drawCircle(ripple.center.x, ripple.center.y, ripple.radius, ripple.paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }
}
