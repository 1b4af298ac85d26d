package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves edited pictures as JPEG files under the media directory (MediaPreviewPage.saveEdited).
 */
public final class ImageUtils {

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight (never up), writes it at the given JPEG
     * quality and returns the saved record, or null when the file can't be written.
     */
    public static ImageRecord scaleAndSaveImage(Bitmap bitmap, int maxWidth, int maxHeight, int quality) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        File dir = new File(FileUtils.getRootPath());
        dir.mkdirs();
        File file = new File(dir, "edit_" + System.currentTimeMillis() + "_" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out))
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ImageRecord record = new ImageRecord() {
        };
        record.path = file.getAbsolutePath();
        record.width = width;
        record.height = height;
        record.quality = quality;
        return record;
    }

    public static File getFileForImage(ImageRecord record) {
        return new File(record.path);
    }
}
