/*
 * Saves bitmaps as randomly named .jpg files in directory and returns each file's path.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Random;

public final class ImageCache {
	public String directory = "";

    public final String saveBitmap(final Bitmap bitmap) {
        final File dir = new File(this.directory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileName = "";
        final int xSize = 3;
        // Joins three random numbers from 10000 to 39999, e.g. 12345, 30001 and 20000 give the
        // name 123453000120000.
        for (int i = 0; i < xSize; ++i) {
            fileName = fileName + String.valueOf(new Random().nextInt(30000) + 10000);
        }
        new ImageFile(bitmap).saveTo(this.directory + "/" + fileName + ".jpg");
        return this.directory + "/" + fileName + ".jpg";
    }
}
