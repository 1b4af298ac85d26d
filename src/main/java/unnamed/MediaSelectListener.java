package unnamed;

import java.util.ArrayList;

/**
 * Receives the media a picker grid finished with (PhotoPickerResultListener routes it as the
 * "MEDIA" result extra).
 */
public interface MediaSelectListener {
    void onMediaSelected(ArrayList<BitmapEntry> list);
}
