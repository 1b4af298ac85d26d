/*
 * Fades and enlarges pages as they leave center, while the translation keeps them in place.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FadePageTransformer implements ViewPager.PageTransformer {
    private float startScale = 1.5f;
    private float startAlpha = 0f;

    @Override
    public final void transformPage(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        // Scale grows linearly from 1 at center to startScale one page away, e.g. position 0.5
        // gives 1 + 0.5 * 0.5 = 1.25; alpha falls the same way toward startAlpha, here to 0.5.
        float scaleFactor = 1 - (1 - startScale) * Math.abs(position);
        float alphaFactor = 1 - (1 - startAlpha) * Math.abs(position);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(alphaFactor);
    }
}
