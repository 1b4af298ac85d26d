package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelbenix.messenger.view.ProgressPercent;
import com.rey.material.widget.ProgressView;

/**
 * Moves the progress ring of a ProgressPercent from one value to another over the animation's
 * duration.
 */
public final class ProgressAnimation extends Animation {

    private final ProgressView progressView;
    private final float from;
    private final float to;

    public ProgressAnimation(ProgressPercent owner, ProgressView progressView, float from, float to) {
        this.progressView = progressView;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        progressView.setProgress(from + (to - from) * interpolatedTime);
    }
}
