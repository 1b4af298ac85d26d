package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap drawn through a matrix (rotation of a decoded photo).
 */
public final class BitmapUtils2 {
    private BitmapUtils2() {
    }

    public static Bitmap createBitmap(Bitmap source, int width, int height, Matrix matrix) {
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }
}
