/*
 * Reports a tapped grid cell's adapter position along with the drawable it currently shows.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface StickerClickListener {

    void onImageLoaded(int index, Drawable drawable);

}
