/*
 * A drawing path that carries its own paint. Mode 0 builds an anti-aliased, dithered stroke with
 * round joins and caps in the given color and width. Mode 1 builds a stroke of the same shape
 * whose CLEAR transfer mode erases pixels. Any other mode leaves paint null.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pelbenix.messenger.view.DrawingView;

public final class StrokePath extends Path {
    public Paint paint;
    final DrawingView owner;
    // 0 draws with the given color, 1 erases
    public int mode = 0;

    public StrokePath(DrawingView owner, int i, int color, int w) {
        super();
        this.owner = owner;
        this.mode = i;
        if (mode == 0) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth((float) w);
        } else if (1 == mode) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth((float) w);
            // CLEAR zeroes the pixels under the stroke whatever the paint color, which is why this
            // branch sets no color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
