package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Preferences;
import unnamed.StrokePath;

/**
 * The doodle canvas: a picked image (loaded into it as a Fresco view) with finger strokes on top.
 * Finished strokes sit in paths and are kept drawn in a bitmap; undo, redo and clear move paths
 * between the lists and set historyChanged or clearRequested, which redraws that bitmap.
 */
public class DrawingView extends SimpleDraweeView {
    public final List<StrokePath> paths = new ArrayList<>();
    public final List<StrokePath> undonePaths = new ArrayList<>();
    public boolean historyChanged;
    public boolean clearRequested;

    private int color;
    private int sizeBrush;
    private int sizeEraser;
    private boolean brush = true;
    private StrokePath current;
    private float lastX, lastY;
    private Bitmap strokes;
    private Canvas strokesCanvas;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the doodle settings the user saved last.
        color = Preferences.getInt("DOODLE_DEFAULT_COLOR", Color.BLACK);
        sizeBrush = Preferences.getInt("DOODLE_DEFAULT_BRUSH_SIZE", 20);
        sizeEraser = Preferences.getInt("DOODLE_DEFAULT_ERASER_SIZE", 20);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public void setSizeBrish(int size) {
        this.sizeBrush = size;
    }

    /**
     * True draws with the brush, false erases.
     */
    public void setPaintWithEraser(boolean brush) {
        this.brush = brush;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokesCanvas = new Canvas(strokes);
            historyChanged = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes == null)
            return;
        if (historyChanged || clearRequested) {
            strokes.eraseColor(Color.TRANSPARENT);
            for (StrokePath path : paths)
                strokesCanvas.drawPath(path, path.paint);
            historyChanged = false;
            clearRequested = false;
        }
        canvas.drawBitmap(strokes, 0, 0, null);
        // A brush stroke in progress is shown over the bitmap until the finger lifts.
        if (current != null && current.mode == 0)
            canvas.drawPath(current, current.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undonePaths.clear();
                current = new StrokePath(this, brush ? 0 : 1, color, brush ? sizeBrush : sizeEraser);
                current.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null)
                    return false;
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // Erasing clears the bitmap as the finger moves; clearing twice is harmless.
                if (current.mode == 1 && strokesCanvas != null)
                    strokesCanvas.drawPath(current, current.paint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null)
                    return false;
                current.lineTo(x, y);
                if (strokesCanvas != null)
                    strokesCanvas.drawPath(current, current.paint);
                paths.add(current);
                current = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
