/*
 * Finishes a hide animation on the revealer's fab. When the animation ends, the listener resets
 * the fab to full scale, makes it INVISIBLE and detaches itself from the fab's property animator.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public final class FabHideAnimatorListener implements Animator.AnimatorListener {
    final FabRevealer revealer;

    public FabHideAnimatorListener(FabRevealer revealer) {
        this.revealer = revealer;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.revealer.fab.setScaleX(1.0f);
        this.revealer.fab.setScaleY(1.0f);
        this.revealer.fab.setVisibility( View.INVISIBLE);
        // The fab's ViewPropertyAnimator keeps its listener between animations, so clearing it
        // stops a later show animation from hiding the fab again when it ends.
        revealer.fab.animate().setListener(null);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
