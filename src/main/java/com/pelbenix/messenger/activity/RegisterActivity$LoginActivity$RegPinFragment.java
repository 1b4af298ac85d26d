/*
 * Verification-code page of the login flow. The constructor registers an SMS receiver on the
 * application context, wires the views and schedules a one-time contact import. setParams must
 * then supply the request type and number. It resets the page, then either shows the retry button
 * at once for "Gap" or starts a PinCountdownTimer. That timer shares elapsed, resendMode and the
 * timer views with this class. A code typed by the user, or delivered as a ReceivedSmsEvent for
 * "sendSMS" requests, is stripped to digits and passed to
 * RegisterActivity$LoginActivity.verifyCode. The event subscription is dropped on back or destroy;
 * the receiver is unregistered only on destroy.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.controller.VerificationSmsReceiver;
import com.pelbenix.messenger.gallery_picker.Components.SlideView;
import com.pelbenix.messenger.task.ContactImport;
import com.rey.material.widget.EditText;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.ReceivedSmsEvent;
import unnamed.ReceiverManager;
import org.greenrobot.eventbus.Subscribe;

/**
 * صفحه وارد کردن کد تایید
 */

public class RegisterActivity$LoginActivity$RegPinFragment extends SlideView {
    /**
     * The timer views, elapsed, countdownTimer and resendMode are package-visible because
     * PinCountdownTimer reads and updates them.
     */
    ProgressBar timerProgress;
    ActionProcessButton nextButton;
    TextView timerText;
    /**
     * Seconds counted by the timer against a progress max of 90; stopCountdown sets it to 0 so a
     * restarted countdown begins empty.
     */
    int elapsed = 1;
    CountDownTimer countdownTimer;
    /**
     * True when the next expiry should request a new code by itself; PinCountdownTimer flips it on
     * each expiry and setParams sets it back to true.
     */
    boolean resendMode = true;
    private TextView infoText;
    /**
     * "Gap", "sendSMS" and "IVR" are handled by name; any other value gets the generic retry label
     * and an empty info line.
     */
    String requestType;
    private EditText codeEdit;
    private String enteredCode;
    private TextView retryButton;

    public String phoneNumber;
    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint("InflateParams")
    public RegisterActivity$LoginActivity$RegPinFragment(RegisterActivity$LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View insidePlaceholder = inflater.inflate(R.layout.pin_layout, null, false);
        try {
            ReceiverManager receiverManager = ReceiverManager.getInstance();
            // Stored on the ReceiverManager singleton so onDestroyActivity unregisters this same
            // instance.
            receiverManager.receiver = new VerificationSmsReceiver(receiverManager);
            SmsApp.appContext.registerReceiver(receiverManager.receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
            EventLogger.logEvent("ControllerBroadcastReceiver", "registerSmsReceiver");
            ((TextView) insidePlaceholder.findViewById(R.id.top)).setTypeface(SmsApp.regularFont);
            nextButton = (ActionProcessButton) insidePlaceholder.findViewById(R.id.broadcast_btn);
            codeEdit = (EditText) insidePlaceholder.findViewById(R.id.broadcast_et);
            retryButton = (TextView) insidePlaceholder.findViewById(R.id.retry_btn);

            retryButton.setOnClickListener(view -> onRetryClicked(view));

            infoText = (TextView) insidePlaceholder.findViewById(R.id.top2);
            timerText = (TextView) insidePlaceholder.findViewById(R.id.timer_txt);
            timerProgress = (ProgressBar) insidePlaceholder.findViewById(R.id.timer_progress);

            nextButton.setVisibility(View.VISIBLE);
            nextButton.setProgress(0);
            nextButton.setMode(ActionProcessButton.Mode.ENDLESS);
            nextButton.setTypeface(SmsApp.boldFont);
            nextButton.setOnClickListener(view -> onNextClicked(view));

            codeEdit.setTypeface(SmsApp.regularFont);
            codeEdit.setOnKeyListener((view, keyCode, event) -> onCodeKey(view, keyCode, event));
            codeEdit.setOnFocusChangeListener((view, hasFocus) -> onCodeFocusChanged(view, hasFocus));

            timerText.setTypeface(SmsApp.regularFont);
            infoText.setTypeface(SmsApp.regularFont);
            retryButton.setTypeface(SmsApp.regularFont);
            // The retry button starts hidden and disabled until updateTimerViews or the timer
            // turns it on.
            setTvRetry(false);

        } catch (Exception e) {
            AppUtils.logError();
            AppUtils.logException(e);
        }

        // Deferred one second on the main handler; importContactsOnce skips the import once
        // SYS_CONTACT_IMPORTED is set.
        SmsApp.mainHandler.postDelayed(() -> importContactsOnce(), 1000);

        if (!AppSettings.getInstance().httpsOnly) {
            infoText.setVisibility(GONE);
        }

        addView(insidePlaceholder, LayoutParamsFactory.create(-1, -1));
    }

    @Override
    public void setParams(Bundle params, boolean restore) {
        // A missing "type" entry is treated as "Gap".
        if (params.containsKey("type")) {
            requestType = params.getString("type");
        } else {
            requestType = "Gap";
        }
        // Only "sendSMS" requests subscribe for ReceivedSmsEvent, so only they auto-fill the code.
        // The isRegistered check keeps repeated setParams calls from registering twice.
        if ("sendSMS".equalsIgnoreCase(requestType) && !SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        if (params.containsKey("number")) {
            phoneNumber = params.getString("number");
        }
        // Without a number the rest is skipped; getHeaderName and startCountdown both read
        // phoneNumber.
        if (phoneNumber == null) {
            return;
        }
        resendMode = true;
        setTextInfo();
        AppUtils.showKeyboard(codeEdit);
        codeEdit.requestFocus();
        resetNextButton();
        // Cancels any running countdown and zeroes elapsed before updateTimerViews may start a new
        // one.
        stopCountdown();
        updateTimerViews();
        if (codeEdit != null) {
            codeEdit.setText("");
        }
    }

    /**
     * For "Gap" no countdown runs and retry is offered at once; every other type shows the timer
     * views and starts a fresh countdown.
     */
    final void updateTimerViews() {
        if ("Gap".equalsIgnoreCase(requestType)) {
            timerText.setVisibility(GONE);
            timerProgress.setVisibility(GONE);
            setTvRetry(true);
        } else {
            timerText.setVisibility(View.VISIBLE);
            timerProgress.setVisibility(View.VISIBLE);
            setTvRetry(false);
            startCountdown();
        }
    }

    @Override
    public String getHeaderName() {
        // The number is shown without its plus sign, e.g. "+989121234567" gives the label followed
        // by "989121234567".
        return this.loginActivity.context.getString(R.string.your_code).concat(" ").concat(phoneNumber.replace("+", ""));
    }


    @Override
    public final void onShow() {
        super.onShow();
        if (codeEdit != null) {
            codeEdit.requestFocus();
            codeEdit.setSelection(codeEdit.length());
        }
    }

    @Override
    public final void onDestroyActivity() {
        super.onDestroyActivity();
        // Cancelling the timer stops it from touching views after the activity is gone.
        // unregisterReceiver is wrapped because it throws when the receiver is not registered.
        stopCountdown();
        unregisterEventBus();
        ReceiverManager receiverManager = ReceiverManager.getInstance();
        try {
            SmsApp.appContext.unregisterReceiver(receiverManager.receiver);
        } catch (Exception e) {
            EventLogger.logEvent("ControllerBroadcastReceiver", "unregisterSmsReceiver : " + e.toString());
        }
    }


    @Override
    public final void onBackPressed() {
        // Going back drops the countdown, the button state and the event subscription; the SMS
        // receiver stays until onDestroyActivity.
        super.onBackPressed();
        stopCountdown();
        resetNextButton();
        unregisterEventBus();
    }

    @Override
    public final boolean needBackButton() {
        return true;
    }


    @Override
    public final void onNextPressed() {
        // Resetting first means the button is not left disabled on any of the paths below.
        resetNextButton();
        codeEdit.clearFocus();

        AppUtils.hideKeyboard(loginActivity.getParentActivity());
        AppUtils.clearActivityFocus(loginActivity.getParentActivity());

        // Non-digits are removed, so "12-345" becomes "12345"; input with no digits ends up empty
        // and shows the error.
        enteredCode = codeEdit.getText().toString().replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(enteredCode) || !TextUtils.isDigitsOnly(enteredCode)) {
            showCodeError(loginActivity.context.getString(R.string.wrong_code));
            return;
        }
        RegisterActivity$LoginActivity.verifyCode(loginActivity, phoneNumber, enteredCode, null);
    }

    public final void unregisterEventBus() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
    }

    /**
     * Hides the retry button before requesting a new code, so it cannot be pressed again
     * meanwhile.
     */
    private void onRetryClicked(View v) {
        setTvRetry(false);
        RegisterActivity$LoginActivity.resendCode(loginActivity, phoneNumber);
    }

    private void onNextClicked(View v) {
        onNextPressed();
    }

    private void onCodeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            codeEdit.clearError();
        }
    }

    /**
     * Enter release only validates and shows the error; submitting is left to the button.
     * Returning false keeps default key handling.
     */
    private boolean onCodeKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            codeEdit.clearFocus();
            enteredCode = codeEdit.getText().toString().replaceAll("[^0-9]", "");
            if (TextUtils.isEmpty(enteredCode) || !TextUtils.isDigitsOnly(enteredCode)) {
                showCodeError(loginActivity.context.getString(R.string.wrong_code));
            }
        }
        return false;
    }

    private static void importContactsOnce() {
        Preferences.getInstance();
        if (!Preferences.getBoolean("SYS_CONTACT_IMPORTED", false)) {
            ContactImport.startImport(SmsApp.appContext);
        }
    }

    private void startCountdown() {
        AppUtils.showKeyboard(codeEdit);
        // Progress starts from elapsed, which stopCountdown has zeroed, on a scale of 90 steps
        // matching the timer's 90 one-second ticks.
        timerProgress.setProgress(elapsed);
        timerProgress.setMax(90);
        timerProgress.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        // The info line appears only when httpsOnly is set and the number starts with "+98".
        if (AppSettings.getInstance().httpsOnly && phoneNumber.startsWith("+98")) {
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(GONE);
        }

        // A new timer is built on each start; stopCountdown cancels the latest one.
        countdownTimer = new PinCountdownTimer(this);
        countdownTimer.start();
    }

    /**
     * Works before any countdown has started, because a null timer is skipped.
     */
    public final void stopCountdown() {
        elapsed = 0;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Called by PinCountdownTimer on expiry; hides every timer-related view and offers the retry
     * button.
     */
    public final void showRetry() {
        timerText.setVisibility(GONE);
        infoText.setVisibility(GONE);
        timerProgress.setVisibility(GONE);
        setTvRetry(true);
    }

    /**
     * Enabled means visible at full alpha, labelled by request type: "Gap" and "IVR" ask for a
     * call and "sendSMS" for an SMS. Disabled means invisible, not clickable and dimmed to 0.4
     * alpha.
     */
    public void setTvRetry(boolean isEnable) {
        if (isEnable) {
            retryButton.setEnabled(true);
            retryButton.setVisibility(View.VISIBLE);
            AppUtils.setViewAlpha(retryButton, 1f);
            if ("Gap".equalsIgnoreCase(requestType) || "IVR".equalsIgnoreCase(requestType)) {
                retryButton.setText(loginActivity.context.getString(R.string.call_me));
            } else if ("sendSMS".equalsIgnoreCase(requestType)) {
                retryButton.setText(loginActivity.context.getString(R.string.sms_me));
            } else {
                retryButton.setText(loginActivity.context.getString(R.string.request_again));
            }
        } else {
            retryButton.setEnabled(false);
            retryButton.setVisibility(View.INVISIBLE);
            AppUtils.setViewAlpha(retryButton, .4f);
        }
    }

    public void setTextInfo() {
        String textInfo = "";
        if ("Gap".equalsIgnoreCase(requestType)) {
            // The check_gap text is framed by escaped "<<" and ">>" so Html.fromHtml shows them
            // literally. It is wrapped in bold red markup and placed into the enter_pin_from_gap
            // format string.
            String placeHolder = "&lt;&lt; " + SmsApp.appContext.getString(R.string.check_gap) + " &gt;&gt;";
            String highlighted = "<b><font color='red'>" + placeHolder + "</font></b>";
            textInfo = String.format(SmsApp.appContext.getString(R.string.enter_pin_from_gap), highlighted).replaceAll(placeHolder, highlighted);
        } else if ("sendSMS".equalsIgnoreCase(requestType)) {
            textInfo = SmsApp.appContext.getString(R.string.enter_pin_by_sms);
        } else if ("IVR".equalsIgnoreCase(requestType)) {
            textInfo = SmsApp.appContext.getString(R.string.enter_pin_by_call);
        }
        infoText.setText(Html.fromHtml(textInfo));
    }

    public final void showCodeError(String message) {
        if (codeEdit != null && !TextUtils.isEmpty(message)) {
            codeEdit.setError(message);
        }
    }

    private void resetNextButton() {
        if (nextButton != null) {
            nextButton.setProgress(0);
            nextButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivedSmsEvent autoReceivedCode) {
        // Every non-digit is removed from the SMS text, so "Code: 12345" becomes "12345", and the
        // code is submitted at once. The MAIN thread mode lets this touch the views.
        codeEdit.setText(autoReceivedCode.text.replaceAll("[^0-9]", ""));
        onNextPressed();
    }
}
