/*
 * Wraps a CropAreaView that fills this frame on a black background and forwards the bitmap and its
 * orientation in and the cropped bitmap out, so callers work only through this view.
 */
package com.pelbenix.messenger.gallery_picker.Components.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * The crop editor's view: areaView shows the picture and the crop window.
 */
public class CropView extends FrameLayout {
    public final CropAreaView areaView;

    public CropView(Context context) {
        super(context);
        setBackgroundColor(0xff000000);
        areaView = new CropAreaView(context);
        // MATCH_PARENT on both sides gives the area view the whole frame, so the black background
        // shows only where the area view paints nothing.
        addView(areaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap, int orientation) {
        areaView.setBitmap(bitmap, orientation);
    }

    public Bitmap getCroppedBitmap() {
        return areaView.getCroppedBitmap();
    }
}
