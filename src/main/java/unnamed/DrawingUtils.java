/*
 * Static drawing helpers: converts dp to pixels using a view's display density, clamps floats to a
 * range, and builds antialiased paints that either fill with a color or tint what they draw.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.ColorInt;
import android.view.View;

public final class DrawingUtils {
    public static final int dpToPx(View view, int dp) {
        Resources resources = view.getResources();
        // The result truncates toward zero: 3 dp at density 2.625 is 7.875 and is returned as 7.
        return (int) ((float) dp * resources.getDisplayMetrics().density);
    }

    public static final float clamp(float value, float max) {
        // Clamps to [0, max]: -2 gives 0 and max + 1 gives max; a negative max is returned as is.
        return Math.min(max, Math.max(value, 0.0F));
    }

    public static final Paint createPaint(@ColorInt int color) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(color);
        return paint;
    }

    public static final Paint createTintPaint(@ColorInt int color) {
        Paint paint = new Paint(1);
        paint.setColorFilter((ColorFilter)createTintFilter(color));
        return paint;
    }

    private static PorterDuffColorFilter createTintFilter(int color) {
        // SRC_ATOP paints the color only where pixels are already drawn and keeps their alpha, so
        // a bitmap or shape takes the color as a tint.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
