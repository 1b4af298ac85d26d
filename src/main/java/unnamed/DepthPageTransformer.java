package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page leaving to the left slides as usual; the page coming from the right stays in place
 * behind it, shrinking to 75% and fading as it moves away. At position 0.5, alpha is 0.5 and
 * scale is 0.75 + 0.25 * 0.5 = 0.875.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private float minScale = 0.75f;

    @Override
    public final void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            view.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays behind the one on top.
            view.setTranslationX(view.getWidth() * -position);
            float scaleFactor = minScale + (1 - minScale) * (1 - position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
