package unnamed;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;

final class RectOffsetAdjuster implements ItemOffsetStrategy
{
    // Spreads the free space evenly, shifting each rect down by an increasing step
    @Override
    public final void applyOffsets(final LayoutState e, final List<LayoutItem> list) {
        // Integer division drops the remainder. For example, free space 100 with itemCount 4 gives
        // a step of 20, so the rects shift by 20, 40, 60 and 80.
        final int step = LayoutMeasurer.getFreeSpace(e) / (e.itemCount + 1);
        int i = 0;
        final Iterator<LayoutItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Rect rect = iterator.next().bounds;
            i += step;
            rect.top += i;
            rect.bottom += i;
        }
    }
}
