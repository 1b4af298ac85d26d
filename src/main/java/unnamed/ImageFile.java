package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A bitmap read from or written to a JPEG file (NotificationHelper's large icon, ImageCache).
 */
public final class ImageFile {
    public Bitmap bitmap;

    /** Decodes the file the uri names; bitmap stays null when it isn't an image. */
    public ImageFile(Uri uri) {
        this.bitmap = BitmapFactory.decodeFile(uri.getPath());
    }

    public ImageFile(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Writes the bitmap to path as a JPEG of quality 100; false when it can't be written. */
    public boolean saveTo(String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
