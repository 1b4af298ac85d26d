/*
 * Makes a Fresco drawee view zoomable. Each touch goes to the tap detector (if one is set), then
 * to a pinch detector, then to a one-finger drag; all of them change the transform held by one
 * ZoomView. onDraw applies that transform before the image is drawn. onSizeChanged gives the
 * ZoomView the view's size. While the scale is above 1, the parent is told not to intercept
 * touches, so drags pan the image instead of scrolling the container.
 */
package com.pelbenix.messenger.util.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.ZoomView;

/**
 * A drawee view that can be zoomed: pinching scales the image around the fingers, dragging moves a
 * zoomed image, and taps go to the tap listener. The zoom state is its ZoomView.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private final ZoomView zoomableController = new ZoomView();
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private float lastX;
    private float lastY;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's scale factor is relative to the previous scale event, so
                // successive calls compound.
                zoomableController.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public ZoomView getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        tapDetector.setOnDoubleTapListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoomableController.setViewBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Save and restoreToCount keep the zoom transform from affecting anything drawn after this
        // view.
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, with more than one finger down, and at a
                // scale of 1 or below.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoomableController.getScaleFactor() > 1.0f) {
                    zoomableController.translateBy(event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomableController.onUp();
                break;
            default:
                break;
        }
        // When pointer 0 lifts, the finger that stays down is pointer 1, so the next drag delta is
        // measured from it. Without this, the image would jump on the next move.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        invalidate();
        getParent().requestDisallowInterceptTouchEvent(zoomableController.getScaleFactor() > 1.0f);
        return true;
    }
}
