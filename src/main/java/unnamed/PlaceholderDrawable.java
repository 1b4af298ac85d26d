package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * A plain patch of one colour shown until an image loads; round after setCircular(true).
 */
public class PlaceholderDrawable extends GradientDrawable {

    public PlaceholderDrawable(int color) {
        setColor(color);
    }

    public void setCircular(boolean circular) {
        setShape(circular ? OVAL : RECTANGLE);
    }
}
