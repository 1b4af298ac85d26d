/*
 * Folds pages like an accordion: the translation cancels the pager's scroll so a page stays put
 * while its width shrinks to 1 - |position|, e.g. 0.75 at position -0.25.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class AccordionPageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setScaleX(1 - Math.abs(position));
    }
}
