/*
 * Swings pages like doors: the translation holds each page in place while it rotates -90 degrees
 * per page of offset about its left edge when left of center and its right edge otherwise, so
 * position 0.5 gives -45.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class DoorPageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        float rotation = -90 * position;
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }
}
