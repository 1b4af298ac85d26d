/*
 * Pops the fab into view with a 300 ms scale-up animation, either by calling show directly or by
 * running this object as a Runnable. As a pre-draw listener, it instead posts the fab's reveal
 * runnable after the fab's revealDelay and then unregisters itself, so the reveal is scheduled on
 * a single draw pass only.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.pelbenix.messenger.view.FabView;

public final class FabRevealer implements ViewTreeObserver.OnPreDrawListener, Runnable {
    public final FabView fab;

    public FabRevealer(FabView fab) {
        this.fab = fab;
    }

    public final void show() {
        // An already visible fab is left alone. Otherwise the fab is shrunk to 0 before it is
        // shown, so it grows from nothing to full size with an accelerating curve.
        if (this.fab.getVisibility() != View.VISIBLE) {
            this.fab.setScaleX(0.0f);
            this.fab.setScaleY(0.0f);
            fab.setVisibility( View.VISIBLE);
            ViewPropertyAnimator duration = fab.animate().setInterpolator(new AccelerateInterpolator()).setDuration(300);
            duration.scaleX(1.0f).scaleY(1.0f);
        }
    }

    @Override
    public final void run() {
        show();
    }

    @Override
    public final boolean onPreDraw() {
        fab.getHandler().postDelayed(FabView.getRevealRunnable(fab), fab.revealDelay);
        // Removing the listener before the next frame keeps the delayed reveal from being posted
        // again on every redraw. Returning true lets the current frame draw.
        fab.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

}
