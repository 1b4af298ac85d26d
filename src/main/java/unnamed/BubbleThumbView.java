/*
 * Draws a drop-shaped bubble with centered text for a BubbleSeekBar, sized from the bar's q value.
 * onMeasure fixes the view to a 3q square and stores the circle bounds that onDraw's path reuses,
 * so it must run before drawing. setBubbleText changes the text and redraws only when the new text
 * differs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;

public final class BubbleThumbView extends View {
    final BubbleSeekBar seekBar;
    private String text;
    private Paint paint;
    private Path path;
    private RectF bounds;
    private Rect textBounds;

    public BubbleThumbView(BubbleSeekBar seekbar, Context context) {
        super(context, null, 0);
        this.text = "";
        this.seekBar=seekbar;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTypeface(SmsApp.digitRegularFont);
        this.path = new Path();
        this.bounds = new RectF();
        this.textBounds = new Rect();

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(3 * BubbleSeekBar.q(seekBar), 3 * BubbleSeekBar.q(seekBar));
        // A circle of radius q, centered horizontally at the top: with q = 30 the view is 90x90
        // and the bounds run x 15..75, y 0..60.
        this.bounds.set((float)this.getMeasuredWidth() / 2.0F - (float)BubbleSeekBar.q(seekBar), 0.0F, (float)this.getMeasuredWidth() / 2.0F + (float)BubbleSeekBar.q(seekBar), (float)(2 * BubbleSeekBar.q(seekBar)));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.path.reset();
        float x = (float)this.getMeasuredWidth() / 2.0F;
        // The tip of the drop sits q/3 above the bottom edge: y = 80 for q = 30.
        float y = (float)this.getMeasuredHeight() - (float)BubbleSeekBar.q(seekBar) / 3.0F;
        this.path.moveTo(x, y);
        // Curves from the tip to the circle point at 150 degrees, (center - sqrt(3)/2*q, 1.5q),
        // which is about (19.0, 45) for q = 30. The control point sits 2dp further out and up, so
        // the side bulges.
        this.path.quadTo((float)((double)((float)this.getMeasuredWidth() / 2.0F) - Math.sqrt(3D) / 2D * (double)BubbleSeekBar.q(seekBar)) - DeviceUtils.dpToPx(2), (float)BubbleSeekBar.q(seekBar) * 1.5F - DeviceUtils.dpToPx(2), (float)((double)((float)this.getMeasuredWidth() / 2.0F) - Math.sqrt(3D) / 2D * (double)BubbleSeekBar.q(seekBar)), (float)BubbleSeekBar.q(seekBar) * 1.5F);
        // Sweeps 240 degrees clockwise from 150 to 30 degrees, over the top of the circle, and
        // ends at the mirror point where the right-hand curve starts.
        this.path.arcTo(this.bounds, 150.0F, 240.0F);
        this.path.quadTo((float)((double)((float)this.getMeasuredWidth() / 2.0F) + Math.sqrt(3D) / 2D * (double)BubbleSeekBar.q(seekBar)) + DeviceUtils.dpToPx(2), (float)BubbleSeekBar.q(seekBar) * 1.5F - DeviceUtils.dpToPx(2), x, y);
        this.path.close();
        this.paint.setColor(BubbleSeekBar.r(seekBar));
        canvas.drawPath(this.path, this.paint);
        this.paint.setTextSize((float)BubbleSeekBar.s(seekBar));
        this.paint.setColor(BubbleSeekBar.t(seekBar));
        this.paint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        // This baseline centers the text's ascent-to-descent box on y = q, the circle's center.
        float textY = (float)BubbleSeekBar.q(seekBar) + (fm.descent - fm.ascent) / 2.0F - fm.descent;
        canvas.drawText(this.text, (float)this.getMeasuredWidth() / 2.0F, textY, this.paint);
    }

    public final void setBubbleText(String text) {
        // Null is ignored, and equal text skips invalidate, so no redraw is needed.
        if (text != null && !this.text.equals(text)) {
            this.text = text;
            this.invalidate();
        }
    }
}
