/*
 * Flips pages about a vertical edge at 180 degrees per page of offset; they still slide with the
 * pager because no translation is set.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        float rotation = 180 * position;
        // Past 90 degrees, that is when |position| is above 0.5, the page faces away and is
        // hidden.
        view.setAlpha(Math.abs(rotation) > 90 ? 0 : 1);
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }
}
