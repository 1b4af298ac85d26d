/*
 * Places an emoji drawable inline in text as a square span. When built with font metrics, the
 * square's side is the metrics' ascent-plus-descent height, and getSize copies those metrics to
 * the line. Without metrics, the base ImageSpan gives the width and the line metrics are set to
 * fixed dp offsets. draw holds the drawable only weakly and fetches it again from the base class
 * once it has been collected.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class EmojiImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    private Paint.FontMetricsInt fontMetrics = null;
    /**
     * Default side, used when no metrics are given or their height is zero.
     */
    private int height = AppUtils.dp(20);

    // region offsets
    private int offsetX = 0;
    private int offsetY = 0;
    // endregion

    public EmojiImageSpan(Drawable b, Paint.FontMetricsInt fontMetrics) {
        super(b, 0);
        this.fontMetrics = fontMetrics;
        if (this.fontMetrics != null) {
            // Absolute values are summed because ascent is negative: ascent -30 and descent 8 give
            // a 38-pixel square.
            this.height = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
            if (this.height == 0) {
                this.height = AppUtils.dp(20);
            }
        }
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm == null) {
            fm = new Paint.FontMetricsInt();
        }

        if (this.fontMetrics == null) {

            int sz = super.getSize(paint, text, start, end, fm);

            int offset = AppUtils.dp(8);
            int w = AppUtils.dp(10);

            fm.top = -(w + offset);
            fm.bottom = w - offset;

            fm.ascent = -w - offset;
            fm.leading = 0;
            fm.descent = w - offset;
            return sz;
        }

        if (fm != null) {
            fm.ascent = this.fontMetrics.ascent;
            fm.descent = this.fontMetrics.descent;

            fm.top = this.fontMetrics.top;
            fm.bottom = this.fontMetrics.bottom;
        }
        // The drawable is sized to the square here, so draw depends on getSize having run first to
        // set its bounds.
        if (this.getDrawable() != null)
            getDrawable().setBounds(0, 0, height, height);

        return this.height;
    }

    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        Drawable b = null;
        WeakReference<Drawable> reference = drawableRef;
        if (reference != null) {
            b = reference.get();
        }

        if (b == null) {
            b = getDrawable();
            drawableRef = new WeakReference<>(b);
        }

        // save and restore undo the translation, so later spans draw at their own positions.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // The drawable's bottom is aligned with the line bottom, then lifted by half the paint
        // descent minus 2. With bottom 100, drawable bottom 38 and descent 8, this gives
        // 100-38-(4-2) = 60.
        int transY = bottom - b.getBounds().bottom - (fm.descent / 2 - 2);

        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }
}
