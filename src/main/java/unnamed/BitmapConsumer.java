/*
 * Callback base that receives a decoded bitmap through onBitmap; the default body does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapConsumer {
    public void onBitmap(Bitmap bitmap) {
    }
}
