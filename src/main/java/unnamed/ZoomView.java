package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The zoom state of a zoomable drawee view: a scale and a translation (the transform from image to
 * view coordinates) kept between 1x and the maximum scale, with the image never pulled off its
 * edges once zoomed.
 */
public class ZoomView {
    private final Matrix transform = new Matrix();
    private final RectF viewBounds = new RectF();
    private float maxScaleFactor = 2.0f;

    public Matrix getTransform() {
        return transform;
    }

    public void setViewBounds(float width, float height) {
        viewBounds.set(0, 0, width, height);
        snapToNearestBounds();
    }

    public float getMaxScaleFactor() {
        return maxScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Maps a point of the view to the point of the (unzoomed) image under it. */
    public PointF mapViewToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] p = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Zooms to scale so that imagePoint ends up under viewPoint, then keeps the image within bounds. */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        scale = Math.max(1.0f, Math.min(scale, maxScaleFactor));
        transform.setScale(scale, scale);
        transform.postTranslate(viewPoint.x - imagePoint.x * scale, viewPoint.y - imagePoint.y * scale);
        snapToNearestBounds();
    }

    /** Scales by factor around the view point (px, py), within 1x and the maximum scale. */
    public void zoomBy(float factor, float px, float py) {
        float target = Math.max(1.0f, Math.min(getScaleFactor() * factor, maxScaleFactor));
        factor = target / getScaleFactor();
        transform.postScale(factor, factor, px, py);
        snapToNearestBounds();
    }

    public void translateBy(float dx, float dy) {
        transform.postTranslate(dx, dy);
        snapToNearestBounds();
    }

    /** Moves the zoomed image back so that it covers the view, without gaps at its edges. */
    public void snapToNearestBounds() {
        RectF image = new RectF(viewBounds);
        transform.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > viewBounds.left) {
            dx = viewBounds.left - image.left;
        } else if (image.right < viewBounds.right) {
            dx = viewBounds.right - image.right;
        }
        if (image.top > viewBounds.top) {
            dy = viewBounds.top - image.top;
        } else if (image.bottom < viewBounds.bottom) {
            dy = viewBounds.bottom - image.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    /** The end of a gesture: the image is put back within its bounds. */
    public void onUp() {
        snapToNearestBounds();
    }

    public void reset() {
        transform.reset();
    }
}
