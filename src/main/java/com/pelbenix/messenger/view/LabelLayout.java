/*
 * Draws, after the frame's children, a 45-degree band across the top-left corner, filled with
 * labelBackground and carrying labelText rotated along it. Each setter stores one value and
 * invalidates, and dispatchDraw recomputes the band from labelDistance and labelHeight on every
 * pass. Only LabelPosition.TOP_LEFT produces a band; any other gravity leaves just the children.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import unnamed.LabelPosition;
import unnamed.TextDirection;

/**
 * A frame that draws a diagonal ribbon with a short text across one corner, over its children.
 * A height of 0 or an empty text draws no ribbon.
 */
public class LabelLayout extends FrameLayout {

    private Drawable labelBackground;
    private int labelDistance;
    private int labelHeight;
    /**
     * Never null: setLabelText maps null to an empty string, so dispatchDraw can call isEmpty on
     * it.
     */
    private String labelText = "";
    private LabelPosition labelGravity = LabelPosition.TOP_LEFT;
    private TextDirection labelTextDirection = TextDirection.LEFT_TO_RIGHT;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();

    public LabelLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        // Centred alignment makes the x passed to drawText the middle of the text, not its start.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelBackground(Drawable background) {
        labelBackground = background;
        invalidate();
    }

    public void setLabelDistance(int distance) {
        labelDistance = distance;
        invalidate();
    }

    public void setLabelHeight(int height) {
        labelHeight = height;
        invalidate();
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
        invalidate();
    }

    public void setLabelGravity(LabelPosition gravity) {
        labelGravity = gravity;
        invalidate();
    }

    public void setLabelTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setLabelTextDirection(TextDirection direction) {
        labelTextDirection = direction;
        invalidate();
    }

    public void setLabelTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the ribbon lies on top of them.
        super.dispatchDraw(canvas);
        if (labelHeight <= 0 || labelText.isEmpty() || labelGravity != LabelPosition.TOP_LEFT) {
            return;
        }
        // The band runs at 45 degrees between the two edges of the top-left corner.
        float near = labelDistance;
        // The edges lie on lines of constant x + y, whose perpendicular gap is their difference
        // divided by the square root of 2; multiplying labelHeight by 1.4142 makes the band
        // labelHeight thick. With distance 20 and height 30, far is about 62.4.
        float far = labelDistance + labelHeight * 1.4142f;
        band.reset();
        band.moveTo(0, near);
        band.lineTo(near, 0);
        band.lineTo(far, 0);
        band.lineTo(0, far);
        band.close();
        canvas.save();
        // The clip keeps the background inside the band; the restore below lifts it before the
        // text is drawn.
        canvas.clipPath(band);
        if (labelBackground != null) {
            // These bounds cover the square from the origin to far, which holds the whole band.
            labelBackground.setBounds(0, 0, (int) far, (int) far);
            labelBackground.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        // Using (near + far) / 4 on both axes lands on x + y = (near + far) / 2, the band's
        // midline: near 20 and far 62.4 give about (20.6, 20.6).
        float centre = (near + far) / 4f;
        // -45 degrees runs the text up and to the right along the band; 135 degrees runs it the
        // opposite way.
        canvas.rotate(labelTextDirection == TextDirection.LEFT_TO_RIGHT ? -45f : 135f, centre, centre);
        // Subtracting half of ascent plus descent shifts the baseline so the glyphs are centred
        // vertically on the midline.
        canvas.drawText(labelText, centre, centre - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        canvas.restore();
    }
}
