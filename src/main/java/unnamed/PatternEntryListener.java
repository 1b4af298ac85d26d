/*
 * Checks each completed pattern on the lock screen. PatternUtils turns the dots into a string,
 * which is compared with AppLockDialogFragment.lockCode ignoring case. A match calls unlock, and a
 * miss shakes the pattern view and vibrates for 200 ms.
 */
package unnamed;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.R;

import java.util.List;

final class PatternEntryListener implements PatternLockViewListener {
    final AppLockDialogFragment owner;

    PatternEntryListener(AppLockDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(List<PatternLockView.Dot> pattern) {
        if (this.owner.lockCode.equalsIgnoreCase(
                PatternUtils.toPatternString(this.owner.patternLockView, pattern))) {
            this.owner.unlock();
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this.owner.activity,
                    R.anim.shake);
            this.owner.patternLockView.startAnimation(shakeAnimation);
            Vibrator v = (Vibrator) this.owner.activity.getSystemService(Context.VIBRATOR_SERVICE);
            // The vibrator service may be absent, hence the null check.
            if (v != null) v.vibrate(200);
        }
    }
}
