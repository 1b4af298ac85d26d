/*
 * Rotates pages like cube faces, 90 degrees per page of offset (-45 at position -0.5), hinged on
 * the right edge for left and current pages and on the left edge otherwise.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CubePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        float rotation = 90 * position;
        view.setPivotX(position <= 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }
}
