package unnamed;

import android.graphics.Bitmap;

/**
 * Result of a CropSession: the cropped picture, or a cancel.
 */
public interface CropSessionListener {
    void onCropDone(Bitmap bitmap);

    void onCancel();
}
