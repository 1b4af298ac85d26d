/*
 * Holds public mutable animation state: an animator, scale factors defaulting to 1, translations,
 * and last-touch coordinates that start at Float.MIN_VALUE.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimationState
{
    public ValueAnimator animator;
    public float scaleX = 1;
    public float translationX = 0;
    public float translationY;
    public float scaleY = 1;
    public float lastTouchX = Float.MIN_VALUE;
    public float lastTouchY = Float.MIN_VALUE;
}
