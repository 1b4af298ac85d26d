/*
 * Draws a filled oval or rectangle over its bounds, an optional ring inside the edge, and text
 * centred and sized to half the shorter side. Builder collects typeface, text colour and border
 * width; build and buildRound hand it, with the text and fill colour, to the private constructor,
 * which copies the settings into three paints. Later builder changes therefore don't reach
 * drawables already built. beginConfig and endConfig return the builder unchanged.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A placeholder avatar or count badge: short text (white unless configured) on a coloured square
 * or circle, drawn to fill the bounds it is given. Made through builder().
 */
public class AvatarDrawable extends Drawable {

    private final String text;
    private final boolean round;
    private final int borderWidth;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarDrawable(Builder builder, String text, int color, boolean round) {
        // Null text becomes empty, so draw never hands null to drawText.
        this.text = text == null ? "" : text;
        this.round = round;
        borderWidth = builder.borderWidth;
        fillPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Each channel of the fill is scaled by 0.8 and truncated: fill (200, 100, 50) gives (160,
        // 80, 40). Color.rgb sets alpha to 255, so the ring starts opaque.
        borderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f)));
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Without a typeface the default font is drawn fake-bold; a given typeface is used without
        // it.
        textPaint.setFakeBoldText(builder.typeface == null);
        if (builder.typeface != null) {
            textPaint.setTypeface(builder.typeface);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A fresh RectF each draw, because inset below changes it.
        RectF rect = new RectF(bounds);
        if (round) {
            canvas.drawOval(rect, fillPaint);
        } else {
            canvas.drawRect(rect, fillPaint);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole ring
            // inside bounds: width 4 on 0..100 strokes along 2..98 and covers 0..100.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            if (round) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }
        }
        // Size follows the bounds on every draw: 96x80 bounds give 40px text.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative, so this moves the baseline down to centre the glyph box: centre 50,
        // ascent -30, descent 8 gives 50 - (-22 / 2) = 61.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha replaces each paint's own alpha, including the ring's.
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill takes the filter; border and text keep their colours.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The oval leaves the corners of the bounds uncovered, and alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Options between beginConfig() and endConfig(), then build or buildRound with the text and
     * the fill colour.
     */
    public static final class Builder {
        private Typeface typeface;
        private int borderWidth;
        private int textColor = Color.WHITE;

        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            typeface = font;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** A ring of thickness pixels, a darker shade of the fill. */
        public Builder withBorder(int thickness) {
            borderWidth = thickness;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public AvatarDrawable build(String text, int color) {
            return new AvatarDrawable(this, text, color, false);
        }

        public AvatarDrawable buildRound(String text, int color) {
            return new AvatarDrawable(this, text, color, true);
        }
    }
}
