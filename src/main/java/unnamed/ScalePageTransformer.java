/*
 * Shrinks pages toward the edge nearest center as they leave it, from 1 at center down to
 * minScale.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {
    private float minScale = 0.5f;

    @Override
    public final void transformPage(View view, float position) {
        // Linear in |position|: 0.5 gives 1 - 0.5 * 0.5 = 0.75, and pages a full page or more off
        // center stay at 0.5.
        float scaleFactor = position <= -1f || position >= 1f ? minScale : 1 - (1 - minScale) * Math.abs(position);
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() / 2f);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
