/*
 * Checks an entered PIN against AppLockDialogFragment.lockCode, ignoring case. A match unlocks,
 * and a miss shakes the indicator dots rather than the keypad and vibrates for 200 ms.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.pinlockview.IndicatorDots;

final class PinEntryListener implements PinListener {
    final IndicatorDots dots;
    final AppLockDialogFragment owner;
    PinEntryListener(AppLockDialogFragment owner, IndicatorDots dots) {
        this.owner = owner;
        this.dots = dots;
    }

    @Override
    public final void onPinEntered(String pin) {
        // lockCode is read at entry time, so the value loaded in onCreateView is used.
        if (this.owner.lockCode.equalsIgnoreCase(pin)) {
            this.owner.unlock();
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this.owner.activity,
                    R.anim.shake);
            this.dots.startAnimation(shakeAnimation);
            Vibrator v = (Vibrator) this.owner.activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(200);
        }
    }
}
