package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases in and out along a smoothstep curve: slow at both ends, fastest in the middle.
 */
public final class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * (3.0F - 2.0F * input);
    }
}
