/*
 * Toggles the zoom of a ZoomView on a double tap. Each event of the second tap is mapped from view
 * to image coordinates, and the down point is recorded. On release the view zooms in or out, and
 * both the image point and the view point are passed along.
 */
package unnamed;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener
extends GestureDetector.SimpleOnGestureListener {
    private final PointF downMapped = new PointF();
    private final PointF downPoint = new PointF();
    final ZoomView zoomView;

    DoubleTapZoomListener(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF mapped = this.zoomView.mapViewToImage(pointF);
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, and moves do nothing. For example, at scale
        // 1.0 a double tap zooms to 2.0, and at 2.0 (not below 1.5) it returns to 1.0.
        switch (motionEvent.getAction()) {
            case 0: {
                this.downPoint.set(pointF);
                this.downMapped.set(mapped);
                break;
            }
            case 1: {
                if (this.zoomView.getScaleFactor() < 1.5f) {
                    this.zoomView.zoomToPoint(2.0f, mapped, pointF);
                    break;
                }
                this.zoomView.zoomToPoint(1.0f, mapped, pointF);
            }
        }
        // Returning true consumes every event of the double tap.
        return true;
    }
}
