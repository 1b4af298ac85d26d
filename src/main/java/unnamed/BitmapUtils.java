/*
 * Writes bitmaps to JPEG files and makes cached video thumbnails. getVideoThumbnail reads one
 * frame, shrinks it to a pixel budget and stores it through saveBitmap in the app cache, returning
 * a file Uri. Write failures are logged through AppUtils.logError rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Compresses at JPEG quality 80 into path, replacing any existing file there; any exception is
     * logged and swallowed, so callers get no failure signal.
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
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(path);

            bm.compress(Bitmap.CompressFormat.JPEG, 70, fOut);

            fOut.flush();

            fOut.close();
        } catch (Exception e) {
            AppUtils.logError(BitmapUtils.class, "saveBitmapToPath_withRotation");
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * A frame of the video at seekMs, scaled to about pixels (width x height) and saved as a JPEG in the cache; the
     * file's Uri, or null when no frame can be read.
     */
    public static Uri getVideoThumbnail(Uri uri, int pixels, long seekMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(SmsApp.appContext, uri);
            // The retriever takes microseconds, hence the factor 1000; OPTION_CLOSEST_SYNC returns
            // the nearest sync frame rather than the exact time.
            Bitmap frame = retriever.getFrameAtTime(seekMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            // The area ratio under a square root gives a per-side factor: a 1920x1080 frame
            // (2,073,600 px) with pixels 518,400 gives sqrt(0.25) = 0.5, so 960x540. Frames
            // already within the budget keep their size.
            float scale = (float) Math.sqrt((double) pixels / (frame.getWidth() * frame.getHeight()));
            if (scale < 1f) {
                frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                        Math.max(1, Math.round(frame.getHeight() * scale)), true);
            }
            // The name depends only on the Uri's hash and seekMs, so asking again for the same
            // frame overwrites the same cache file.
            File file = new File(SmsApp.appContext.getCacheDir(), "thumb_" + Math.abs(uri.toString().hashCode()) + "_" + seekMs + ".jpg");
            saveBitmap(frame, file.getPath());
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
