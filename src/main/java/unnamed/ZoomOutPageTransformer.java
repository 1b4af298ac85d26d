/*
 * Zooms pages out and fades them as they leave center, and hides pages more than one page away.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private float minScale = 0.85f;
    private float minAlpha = 0.7f;

    @Override
    public final void transformPage(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // Scale never drops below minScale: position 0.1 gives 0.9, and position 0.5 gives
            // 0.85.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float vertMargin = height * (1 - scaleFactor) / 2;
            float horzMargin = width * (1 - scaleFactor) / 2;

            // Shifts the shrunken page back toward center; with width 1080, height 1920 and scale
            // 0.9, horzMargin is 54 and vertMargin is 96, so a right-hand page moves by -54 + 48 =
            // -6.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between minScale and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // This check avoids a division by zero when minScale is 1.
            if (minScale == 1f || minAlpha == 1f) {
                view.setAlpha(1);
            } else {
                // Maps scale linearly from minScale..1 onto minAlpha..1, e.g. scale 0.9 gives 0.7
                // + (0.05 / 0.15) * 0.3 = 0.8.
                view.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
            }
        } else {
            view.setAlpha(0);
        }
    }
}
