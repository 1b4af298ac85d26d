package unnamed;

import android.graphics.Rect;

/**
 * An item placed by the layout, with the rect it occupies.
 */
final class LayoutItem {
    final Rect bounds;

    LayoutItem(Rect bounds) {
        this.bounds = bounds;
    }
}
