/*
 * Draws load progress from the drawable's level. First comes a faint full circle in the secondary
 * colour. Over it goes a primary-colour arc that starts at the top and sweeps clockwise in
 * proportion to level over 10000. The whole percent is written in the middle. Level 0 and level
 * 10000 both draw nothing, so the ring shows only while a load is under way. Each level change
 * redraws the drawable through onLevelChange.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The progress image of an image that is loading: a ring filled in the primary colour as far as the
 * load has come (the drawable's level, 0 to 10000, as the image hierarchy sets it) over a ring in the
 * secondary colour, with the percentage in the middle.
 */
public class LoadingDrawable extends Drawable {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LoadingDrawable(int primaryColor, int secondaryColor, Typeface typeface) {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(secondaryColor);
        // setAlpha after setColor replaces the secondary colour's own alpha with 0x55, so the
        // track always stays faint.
        trackPaint.setAlpha(0x55);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(primaryColor);
        textPaint.setColor(primaryColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level <= 0 || level >= 10000) {
            return;
        }
        Rect bounds = getBounds();
        // The ring's radius is an eighth of the shorter side, its stroke a fifth of the radius and
        // the text size 0.6 of it: bounds of 400 by 300 give radius 37.5, stroke 7.5 and text
        // 22.5.
        float radius = Math.min(bounds.width(), bounds.height()) / 8f;
        float stroke = radius / 5f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(radius * 0.6f);
        RectF ring = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        canvas.drawOval(ring, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps 360 times level over 10000: level
        // 2500 gives 90 degrees.
        canvas.drawArc(ring, -90, 360f * level / 10000, false, progressPaint);
        // level / 100 is integer division, so level 2599 shows 25%. Moving the baseline by half of
        // ascent plus descent centres the digits vertically on the ring's centre.
        canvas.drawText((level / 100) + "%", ring.centerX(), ring.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable the look changed; invalidateSelf asks the host view to
        // draw again with the new level.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the arc and the text take the given alpha; the track keeps its fixed 0x55.
        progressPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
