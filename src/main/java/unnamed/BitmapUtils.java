package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG at quality 80, replacing any file at the path. Errors are
     * logged, not thrown.
     */
    public static void saveBitmap(Bitmap bm,String path){
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(path);

            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);

            fOut.flush();

            fOut.close();
        } catch (Exception e) {
            AppUtils.logError(BitmapUtils.class, "saveBitmapToPath");
        }
    }
    public static void saveRotatedBitmap(String path){
        Bitmap bm =null;
        Matrix matrix = new Matrix();
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(path);

            bm.compress(Bitmap.CompressFormat.JPEG, 70, fOut);

            fOut.flush();

            fOut.close();
        } catch (Exception e) {
            AppUtils.logError(BitmapUtils.class, "saveBitmapToPath_withRotation");
        }
    }
}
