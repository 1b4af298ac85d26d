/*
 * Animates a ripple on the fab from a ValueAnimator. On each update it grows the radius from 0
 * toward maxRadius, blends the ripple paint and the label color by the same fraction, and
 * invalidates the fab so it redraws. The radius goes back to 0 when the animation ends or is
 * cancelled. buildCircle separately keeps a circle path of the fab's base radius, centred in the
 * given bounds.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pelbenix.messenger.view.FabView;

public final class FabRippleAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private final int startColor;
    public final PointF center;
    public final Paint paint;
    public final Path circlePath;
    final FabView fab;
    private final int maxRadius;
    public int radius;
    public ValueAnimator animator;

    public FabRippleAnimator(FabView fab) {
        this.fab = fab;
        center = new PointF();
        paint = new Paint();
        circlePath = new Path();
        radius = 0;
        startColor = 0;
        paint.setColor(startColor);
        paint.setStyle(Paint.Style.FILL);
        // Integer math, so the division truncates. For example, a baseRadius of 30 gives 30 * 5 /
        // 3 = 50.
        this.maxRadius = fab.baseRadius * 5 / 3;
    }

    public final void buildCircle(int l, int t, int r, int b) {
        circlePath.reset();
        // Coordinates are local to the view: the centre is half the width and half the height,
        // using integer division before the cast. For example, l=0 and r=41 gives an x of 20.
        circlePath.addCircle((float) ((r - l) / 2), (float) ((b - t) / 2), (float) fab.baseRadius, Path.Direction.CW);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        // The radius scales linearly with the fraction and is truncated. With maxRadius 50, a
        // fraction of 0.5 gives 25 and 0.99 gives 49.
        radius = (int) (maxRadius * animatedFraction);
        paint.setColor(FabView.blendColors(startColor, animatedFraction));
        fab.label.getPaint().setColor(FabView.blendColors(fab.colorFrom, fab.colorTo, animatedFraction));
        fab.invalidate();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Resetting on both end and cancel means a finished or interrupted ripple leaves no circle
        // behind.
        radius = 0;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        radius = 0;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
