/*
 * A FrameLayout that paints, behind its children, a white rounded card with a triangular arrow
 * centred on its top edge. The arrow and the corner radius are both 8 dp. Extra top padding the
 * size of the arrow keeps the children inside the card.
 */
package com.pelbenix.messenger.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A speech-bubble container for popups: its children sit on a rounded white card with a small arrow
 * centred on the top edge, pointing at the view the popup belongs to.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornerRadius = 8 * density;
        paint.setColor(Color.WHITE);
        // A FrameLayout needs this call for onDraw to run.
        setWillNotDraw(false);
        // The added top padding is arrowSize, which matches the arrow strip above the card, so
        // children start at the card's top edge.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrowSize, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // The card starts arrowSize below the top. The triangle's base lies on that edge, 2 ×
        // arrowSize wide, and its tip is at y 0. At density 2 and width 300 px the points are
        // (134,16), (150,0) and (166,16).
        path.addRoundRect(new RectF(0, arrowSize, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        path.moveTo(w / 2 - arrowSize, arrowSize);
        path.lineTo(w / 2, 0);
        path.lineTo(w / 2 + arrowSize, arrowSize);
        path.close();
        canvas.drawPath(path, paint);
        // The children are drawn after onDraw, so they sit on top of the bubble.
        super.onDraw(canvas);
    }
}
