/*
 * Draws a round shutter and turns raw touches into delegate calls. A down press shrinks the inner
 * disc, and an up inside the view's bounds calls onShutter. A cancel while the state is RECORDING
 * first resets the state to DEFAULT with the scale animation, then calls onDiscard.
 */
package com.pelbenix.messenger.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppUtils;
import unnamed.ShutterButtonDelegate;
import unnamed.ShutterState;

/**
 * Round shutter: a white ring with a white disc, red while recording. A tap that ends on the button
 * reports onShutter; a touch that is cancelled while recording drops the recording (onDiscard).
 */
public class ShutterButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShutterButtonDelegate delegate;
    private ShutterState state = ShutterState.DEFAULT;
    /**
     * True between a down and its up or cancel; onDraw shrinks the disc while it holds.
     */
    private boolean pressed;

    public ShutterButton(Context context) {
        super(context);
    }

    public void setDelegate(ShutterButtonDelegate delegate) {
        this.delegate = delegate;
    }

    public ShutterState getState() {
        return state;
    }

    public void setState(ShutterState state, boolean animated) {
        // Setting the current state again is a no-op, so it neither animates nor redraws.
        if (this.state == state)
            return;
        this.state = state;
        if (animated) {
            // Starts at 80% scale and grows back to full size over 120 ms.
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getMeasuredWidth() / 2f, cy = getMeasuredHeight() / 2f;
        // Fits the ring inside the smaller half-side, inset by AppUtils.dp(2).
        float radius = Math.min(cx, cy) - AppUtils.dp(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dp(3));
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == ShutterState.RECORDING ? Color.RED : Color.WHITE);
        // The disc sits inside the ring and drops to 85% of its radius while pressed.
        canvas.drawCircle(cx, cy, (radius - AppUtils.dp(6)) * (pressed ? 0.85f : 1.0f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                // Returning true on down claims the gesture, so the matching up or cancel arrives
                // here.
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                // The up point is in the view's own coordinates, so lifting the finger off the
                // button skips onShutter.
                boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight();
                if (inside && delegate != null)
                    delegate.onShutter();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                if (state == ShutterState.RECORDING) {
                    // The state is reset before the delegate hears onDiscard.
                    setState(ShutterState.DEFAULT, true);
                    if (delegate != null)
                        delegate.onDiscard();
                }
                invalidate();
                return true;
        }
        // Other actions, such as moves, go to the default handling.
        return super.onTouchEvent(event);
    }
}
