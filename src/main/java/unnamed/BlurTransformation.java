/*
 * Fresco postprocessor that shrinks the source image by the sampling factor and passes the small
 * copy through bhb.a on API 18 and up, falling back to bga.a when that throws RSRuntimeException
 * and using bga.a alone on older versions. It then scales the result back to the destination size
 * and lets the base class copy it in. The cache key carries radius and sampling, so images
 * processed with different settings are cached apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public final class BlurTransformation extends BasePostprocessor {
    private static int defaultRadius = 10;
    private static int defaultSampling = 1;
    private Context context;
    private int radius;
    private int sampling;

    private BlurTransformation(Context context, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    public BlurTransformation(Context context, int radius) {
        this(context, radius, defaultSampling);
    }

    @Override
    public final void process(Bitmap pool, Bitmap toTransform) {
        Bitmap blurred;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // Integer division, so sampling must be at least 1. A value of 1 keeps full size, while 4
        // would turn a 1000 by 600 source into 250 by 150.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling fits the full-size source, drawn at the origin, into
        // the smaller bitmap; the filter flag smooths that reduction.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurred = bhb.a(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                blurred = bga.a(bitmap, radius);
            }
        } else {
            blurred = bga.a(bitmap, radius);
        }

        // Resized to the destination's own dimensions with filtering; only b2 is passed on, so the
        // intermediate is recycled right after.
        Bitmap b2 = Bitmap.createScaledBitmap(blurred, pool.getWidth(), pool.getHeight(), true);
        blurred.recycle();
        super.process(pool, b2);
    }

    @Override
    public final String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public final CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("radius=" + radius + ",sampling=" + sampling);
    }
}
