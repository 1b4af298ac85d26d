/*
 * Listens to an animator but does nothing in any of its six callbacks, so attaching it changes no
 * animation behaviour. The CameraFragment passed to the constructor is only stored in a field.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelbenix.messenger.activity.CameraFragment;

public class CameraAnimatorListener extends AnimatorListenerAdapter {
    final CameraFragment cameraFragment;

    public CameraAnimatorListener(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationPause(Animator animation) {
    }

    @Override
    public void onAnimationResume(Animator animation) {
    }
}
