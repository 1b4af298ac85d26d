/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn fitted and
 * centred, and crop, the user's window. A press picks a corner or the inside, and each move
 * changes crop, clamped to imageRect and to a minimum size. getCroppedBitmap maps crop back
 * through the fitting scale to bitmap pixels. Any size change or new bitmap resets the window to
 * the whole picture.
 */
package com.pelbenix.messenger.gallery_picker.Components.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppUtils;

/**
 * The picture fitted into the view with a crop window over it: dragging a corner resizes the
 * window, dragging inside moves it, always within the picture. The frame and the dimmed area
 * outside the window can each be hidden.
 */
public class CropAreaView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays zero until both a bitmap and a non-zero view size are known.
     */
    private final RectF imageRect = new RectF();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private boolean frameVisible = true;
    private boolean dimVisible = true;
    /**
     * 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 the whole window and -1
     * nothing. Even values are left edges, and values under 2 are top edges.
     */
    private int corner = -1;
    private float lastX, lastY;

    public CropAreaView(Context context) {
        super(context);
    }

    public void setFrameVisibility(boolean visible) {
        frameVisible = visible;
        invalidate();
    }

    public void setDimVisibility(boolean visible) {
        dimVisible = visible;
        invalidate();
    }

    /** The picture, turned upright by its orientation in degrees; the window starts as all of it. */
    public void setBitmap(Bitmap source, int orientation) {
        // Multiples of 360, including 0, keep the bitmap as given.
        if (source != null && orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        bitmap = source;
        // If the view has no size yet this does nothing, and onSizeChanged lays the picture out
        // and resets the window later.
        layoutImage();
        crop.set(imageRect);
        invalidate();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        // Fit-centre: a 2000x1000 bitmap in a 1000x800 view gets scale min(0.5, 0.8) = 0.5 and is
        // drawn at (0, 150, 1000, 650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        // A resize discards the user's window and starts again from the whole picture.
        crop.set(imageRect);
    }

    /** The part of the picture inside the window, or null without a picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.width() <= 0)
            return null;
        // One scale serves both axes because the fit kept the aspect ratio. In the example above
        // it is 2, so a window left edge at 100 px maps to bitmap column 200.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((crop.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((crop.top - imageRect.top) * scale));
        // Width and height are cut to what is left of the bitmap after x and y, so rounding cannot
        // run past its edge.
        int w = Math.min(bitmap.getWidth() - x, Math.round(crop.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(crop.height() * scale));
        return w > 0 && h > 0 ? Bitmap.createBitmap(bitmap, x, y, w, h) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        if (dimVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Draws four bands around the window: full-width strips above and below it, then
            // strips left and right of it between its top and bottom, so no area is dimmed twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, paint);
            canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, paint);
            canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, paint);
            canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, paint);
        }
        if (frameVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(AppUtils.dp(1));
            canvas.drawRect(crop, paint);
            paint.setStrokeWidth(AppUtils.dp(3));
            float l = AppUtils.dp(16);
            for (int i = 0; i < 4; i++) {
                // Even i is a left corner and i under 2 is a top one; dx and dy point each 16 dp
                // bracket inward along both edges.
                float x = i % 2 == 0 ? crop.left : crop.right, y = i < 2 ? crop.top : crop.bottom;
                float dx = i % 2 == 0 ? l : -l, dy = i < 2 ? l : -l;
                canvas.drawLine(x, y, x + dx, y, paint);
                canvas.drawLine(x, y, x, y + dy, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            float reach = AppUtils.dp(24);
            for (int i = 0; i < 4; i++) {
                float cx = i % 2 == 0 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
                // There is no break, so with a window small enough that the corner zones overlap,
                // the later corner wins.
                if (Math.abs(x - cx) < reach && Math.abs(y - cy) < reach)
                    corner = i;
            }
            // A press outside the window and away from the corners leaves corner at -1, so moves
            // do nothing until the next press.
            if (corner == -1 && crop.contains(x, y))
                corner = 4;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            float dx = x - lastX, dy = y - lastY, min = AppUtils.dp(48);
            if (corner == 4) {
                // Moving the window: the shift is clamped so every edge stays inside imageRect,
                // and a window as big as the picture cannot move at all.
                dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, dx));
                dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, dy));
                crop.offset(dx, dy);
            } else {
                // Resizing: each dragged edge stays inside imageRect and at least 48 dp from the
                // opposite edge.
                if (corner % 2 == 0)
                    crop.left = Math.max(imageRect.left, Math.min(crop.right - min, crop.left + dx));
                else
                    crop.right = Math.min(imageRect.right, Math.max(crop.left + min, crop.right + dx));
                if (corner < 2)
                    crop.top = Math.max(imageRect.top, Math.min(crop.bottom - min, crop.top + dy));
                else
                    crop.bottom = Math.min(imageRect.bottom, Math.max(crop.top + min, crop.bottom + dy));
            }
            invalidate();
        }
        // Stored on every event, the press included, so the first move's shift is measured from
        // the press point.
        lastX = x;
        lastY = y;
        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
