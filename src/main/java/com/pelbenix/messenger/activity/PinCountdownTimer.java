/*
 * Runs the verification page's 90-second countdown, ticking once a second and writing into fields
 * of the pin fragment it is given. Each tick advances the progress bar and redraws the mm:ss
 * label. Expiry either requests a new code or shows the retry button, depending on the fragment's
 * resendMode flag.
 */
package com.pelbenix.messenger.activity;

import android.os.CountDownTimer;

import java.util.Locale;

final class PinCountdownTimer extends CountDownTimer {
    final RegisterActivity$LoginActivity$RegPinFragment fragment;

    PinCountdownTimer(RegisterActivity$LoginActivity$RegPinFragment fragment) {
        super(90000, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        fragment.elapsed++;
        fragment.timerProgress.setProgress(fragment.elapsed);
        long secondsLeft = millisUntilFinished / 1000;
        // For 75000 ms left, secondsLeft is 75 and the label reads "01:15".
        fragment.timerText.setText(String.format(Locale.getDefault(), "%02d", secondsLeft / 60).concat(":").concat(String.format(Locale.getDefault(), "%02d", secondsLeft % 60)));
    }

    @Override
    public final void onFinish() {
        // With resendMode true the expiry asks for a new code itself and flips the flag. With it
        // false the retry button is shown and the flag is set back to true.
        if (fragment.resendMode) {
            fragment.resendMode = false;
            RegisterActivity$LoginActivity.resendCode(fragment.loginActivity, fragment.phoneNumber);
            fragment.timerProgress.setProgress(fragment.elapsed);
            fragment.countdownTimer.cancel();
            return;
        }
        fragment.resendMode = true;
        fragment.showRetry();
    }
}
