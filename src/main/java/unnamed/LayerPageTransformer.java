/*
 * Stacks pages: left and current pages scroll normally, while a page to the right has its scroll
 * cancelled, so it sits still underneath and is uncovered.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class LayerPageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        if (position <= 0f) {
            view.setTranslationX(0f);
        } else {
            view.setTranslationX(-view.getWidth() * position);
        }
    }
}
