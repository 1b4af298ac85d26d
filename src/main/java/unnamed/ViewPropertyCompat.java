/*
 * Reads and writes alpha, translationX and x on a view's own properties, or on its
 * TransformAnimation when TransformAnimation.enabled is set. The two paths keep separate values
 * and neither updates the other, so switching modes on one view shows different numbers.
 */
package unnamed;

import android.view.View;

public final class ViewPropertyCompat {

    public static void setAlpha(View v, float value) {
        if (TransformAnimation.enabled) {
            // getOrAttach creates and attaches the animation on first use for this view.
            TransformAnimation.getOrAttach(v).setAlpha(value);
        } else {
            v.setAlpha(value);
        }
    }

    public static void setTranslationX(View v, float value) {
        if (TransformAnimation.enabled) {
            TransformAnimation.getOrAttach(v).setTranslationX(value);
        } else {
            v.setTranslationX(value);
        }
    }

    public static float getX(View v) {
        if (TransformAnimation.enabled) {
            return TransformAnimation.getOrAttach(v).getX();
        }
        return v.getX();
    }
}
