/*
 * Blurs a decoded image as an image-pipeline postprocessor. process draws the source into a
 * smaller bitmap, blurs that copy with the native box blur, and returns a new reference to it. The
 * constructor fixes the iteration count, radius and downscale factor. It rejects a factor that is
 * not positive, since process divides by that factor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public final class BlurPostprocessor extends BasePostprocessor {
    private final int iterations;
    private final int radius;
    private final int downscaleFactor;
    private final Paint paint;

    @Override
    public final CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory factory) {
        // Integer division: a 1000x600 source with factor 4 gives a 250x150 destination.
        int downscaledWidth = bitmap.getWidth() / this.downscaleFactor;
        int downscaledHeight = bitmap.getHeight() / this.downscaleFactor;
        Canvas canvas = null;
        CloseableReference<Bitmap> destBitmapRef = factory.createBitmap(downscaledWidth, downscaledHeight, Bitmap.Config.ARGB_8888);

        try {
            Bitmap destBitmap = (Bitmap)destBitmapRef.get();
            canvas = new Canvas(destBitmap);
            // A null source rect draws the whole source scaled to fill the smaller destination,
            // and this scaling is what does the downscale.
            canvas.drawBitmap(bitmap, (Rect)null, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), this.paint);
            // The radius shrinks with the image and is kept at least 1: radius 10 with factor 4
            // gives 2, while radius 3 with factor 4 gives 0, raised to 1.
            NativeBlurFilter.iterativeBoxBlur(destBitmap, this.iterations, Math.max(1, this.radius / this.downscaleFactor));
            // The clone holds its own reference, so closing the original in finally leaves the
            // bitmap alive for the caller; if an exception is thrown, only the original is closed
            // and nothing is returned.
            CloseableReference<Bitmap> result = CloseableReference.cloneOrNull(destBitmapRef);
            return result;
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }

    public BlurPostprocessor(int iterations, int radius, int downsampleFactor) {

        this.iterations = iterations;
        this.radius = radius;
        this.downscaleFactor = downsampleFactor;
        this.paint = new Paint();
        boolean validFactor = this.downscaleFactor > 0;
        Preconditions.checkArgument(validFactor);
    }
}
