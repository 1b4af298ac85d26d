/*
 * A Scroller that eases out with a DecelerateInterpolator and replaces whatever duration is passed
 * to the five-argument startScroll with a fixed one; it also stores the NonSwipeableViewPager it
 * is built for.
 */
package unnamed;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.pelbenix.messenger.tosan.NonSwipeableViewPager;

public final class FixedDurationScroller extends Scroller {
    final NonSwipeableViewPager pager;

    public FixedDurationScroller(NonSwipeableViewPager pager, Context context) {
        super(context, new DecelerateInterpolator());
        this.pager = pager;
    }

    // Ignores the requested duration and always scrolls in 350 ms
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, 350);
    }
}
