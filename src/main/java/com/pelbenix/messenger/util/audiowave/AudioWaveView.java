/*
 * A view that turns a byte array of signed amplitudes into a row of rounded bars whose count
 * depends on the view's width. Each bar shows the loudest sample in its share of the array and is
 * drawn in full colour when its centre lies within progress (0 to 100), or faded when it does not.
 * A touch turns its x position into a percentage. setProgress clamps it and redraws on down, move
 * and up. The listener hears onComplete on down and onProgress with the final value on up.
 */
package com.pelbenix.messenger.util.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ProgressCallback;

/**
 * A voice message's waveform as a row of rounded bars, one a slice of the samples, the played part
 * (progress, 0 to 100) in full colour and the rest faded; dragging along it seeks: the listener hears
 * onComplete when the touch starts and onProgress with the new percentage when it ends.
 */
public class AudioWaveView extends View {
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    /**
     * setScaledData stores a clone, so later changes to the caller's array do not change the
     * drawing. A null input becomes an empty array, which draws every bar at its minimum height.
     */
    private byte[] scaledData = new byte[0];
    private int chunkWidth = 2;
    private int chunkHeight = 15;
    private int chunkRadius = 1;
    private int chunkSpacing = 1;
    private int minChunkHeight = 1;
    private boolean expansionAnimated;
    private float progress;
    private ProgressCallback onProgressListener;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColor(Color.WHITE);
    }

    public void setChunkWidth(int chunkWidth) {
        this.chunkWidth = chunkWidth;
        invalidate();
    }

    public void setChunkHeight(int chunkHeight) {
        this.chunkHeight = chunkHeight;
        invalidate();
    }

    public void setChunkRadius(int chunkRadius) {
        this.chunkRadius = chunkRadius;
        invalidate();
    }

    public void setChunkSpacing(int chunkSpacing) {
        this.chunkSpacing = chunkSpacing;
        invalidate();
    }

    public void setMinChunkHeight(int minChunkHeight) {
        this.minChunkHeight = minChunkHeight;
        invalidate();
    }

    public void setWaveColor(int color) {
        playedPaint.setColor(color);
        restPaint.setColor(color);
        // The faded paint has half the colour's alpha: opaque 255 becomes 127.
        restPaint.setAlpha(Color.alpha(color) / 2);
        invalidate();
    }

    public void setExpansionAnimated(boolean animated) {
        expansionAnimated = animated;
    }

    public void setOnProgressListener(ProgressCallback listener) {
        onProgressListener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Progress is clamped to 0 to 100, so callers, including onTouchEvent with a finger
        // outside the bars, can pass any value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The samples, each byte a signed amplitude; they are spread over the bars that fit. */
    public void setScaledData(byte[] data) {
        scaledData = data == null ? new byte[0] : data.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = chunkWidth + chunkSpacing;
        // The last bar needs no spacing after it, hence the added spacing. Width 100, padding 0,
        // bar 2 and spacing 1 give (100 + 1) / 3 = 33 bars using 98 px. A step of 0 or less draws
        // nothing, which also avoids dividing by zero.
        int bars = step <= 0 ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight() + chunkSpacing) / step;
        if (bars <= 0) {
            return;
        }
        float height = Math.min(chunkHeight, getHeight());
        // Bars grow upward from this line. A full bar is centred vertically: with a view height of
        // 40 and a chunk height of 15 it runs from 12.5 to 27.5.
        float bottom = (getHeight() + height) / 2f;
        for (int i = 0; i < bars; i++) {
            float amplitude = 0;
            if (scaledData.length > 0) {
                // Bar i covers samples from i·len/bars up to (i+1)·len/bars, and always at least
                // one. With fewer samples than bars, neighbouring bars repeat a sample: with 10
                // samples and 33 bars, bar 4 covers samples 1 to 2 and shows sample 1.
                int from = i * scaledData.length / bars;
                int to = Math.max(from + 1, (i + 1) * scaledData.length / bars);
                for (int j = from; j < to && j < scaledData.length; j++) {
                    // The byte is widened to int before abs, so -128 gives 1.0, full height, and
                    // 64 gives 0.5.
                    amplitude = Math.max(amplitude, Math.abs(scaledData[j]) / 128f);
                }
            }
            // The minimum height keeps silent stretches visible as short bars.
            float h = Math.max(minChunkHeight, amplitude * height);
            float left = getPaddingLeft() + i * step;
            bar.set(left, bottom - h, left + chunkWidth, bottom);
            // A bar counts as played when its centre, as a percentage of the row, is at most
            // progress. With 33 bars, bar 0's centre is at about 1.5 %.
            boolean played = (i + 0.5f) / bars * 100 <= progress;
            canvas.drawRoundRect(bar, chunkRadius, chunkRadius, played ? playedPaint : restPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        // The percentage can fall below 0 or above 100 when the finger leaves the bars;
        // setProgress clamps it.
        float percentage = (event.getX() - getPaddingLeft()) * 100f / width;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This stops a scrolling parent from taking over the drag while the user seeks.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onProgressListener != null) {
                    onProgressListener.onComplete();
                }
                setProgress(percentage);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(percentage);
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(percentage);
                if (onProgressListener != null) {
                    // The listener gets the clamped value, not the raw percentage.
                    onProgressListener.onProgress(progress);
                }
                return true;
            default:
                // Other actions, among them ACTION_CANCEL, return false without calling
                // onProgress, so a cancelled drag leaves the drawn progress where it was, with no
                // final report.
                return false;
        }
    }
}
