package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Result of a FilterSession: the filtered picture with the frames drawn on it, or a cancel.
 */
public interface FilterListener {
    void onFilterDone(Bitmap bitmap, ArrayList<Bitmap> frames);

    void onCancel();
}
