/*
 * Login step where the user types an account password for a phone number that setParams supplies.
 * The keyboard's next action and the button both lead to onNextPressed, which sends the number,
 * the stored PIN and the password to verifyCode. The submitting flag blocks a second send until
 * showErrorState clears it or an outside callback resets it. showErrorState also vibrates, shakes
 * the caption and marks the button as failed. A recover link asks the activity for a
 * forgot-password request for the same number.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;
import com.pelbenix.messenger.gallery_picker.Components.SlideView;

import unnamed.DrawableUtils;
import unnamed.ThemeManager;
import unnamed.AppUtils;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;

public class RegisterActivity$LoginActivity$LoginActivityPasswordView extends SlideView {
    /**
     * Custom hint from setParams; kept across later bundles that carry no hint.
     */
    private String hint;
    private String phoneNumber;
    /**
     * True while a verifyCode request from this view is pending; package-private so other classes
     * in the package can clear it, as ForgotPasswordCallback.onError does.
     */
    boolean submitting;
    private TextView descriptionView;
    private EditTextBoldCursor passwordInput;
    ActionProcessButton submitButton;
    private TextView recoverLink;
    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    public RegisterActivity$LoginActivity$LoginActivityPasswordView(RegisterActivity$LoginActivity activity, Context context) {
        super(context);
        this.loginActivity = activity;
        setOrientation(LinearLayout.VERTICAL);
        this.descriptionView = new TextView(context);
        this.descriptionView.setTextColor(ThemeManager.getColor("windowBackgroundWhiteGrayText6"));
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        // Aligned right unless SmsApp.isPersianLanguage is set, then left; the recover link below
        // follows the same rule.
        this.descriptionView.setGravity(!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        this.descriptionView.setLineSpacing(AppUtils.dp(2.0f), 1.0f);
        this.descriptionView.setText(SmsApp.appContext.getString(R.string.caption_passWordView));
        this.descriptionView.setTypeface(SmsApp.regularFont);
        addView(this.descriptionView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, !SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT));
        this.passwordInput = new EditTextBoldCursor(context);
        this.passwordInput.setTextColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.passwordInput.setCursorColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.passwordInput.setCursorSize(AppUtils.dp(20.0f));
        this.passwordInput.setCursorWidth(1.5f);
        this.passwordInput.setHintTextColor(ThemeManager.getColor("windowBackgroundWhiteHintText"));
        this.passwordInput.setBackgroundDrawable(DrawableUtils.createEditTextDrawable(context));
        this.passwordInput.setHint(SmsApp.appContext.getString(R.string.caption_password));
        this.passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        this.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.passwordInput.setMaxLines(1);
        this.passwordInput.setPadding(0, 0, 0, 0);
        // The password variation together with the transformation method shows dots instead of the
        // typed characters.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.passwordInput.setTypeface(SmsApp.regularFont);
        this.passwordInput.setGravity(Gravity.CENTER);
        addView(this.passwordInput, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));
        this.passwordInput.setOnEditorActionListener((view, i, it) -> onPasswordEditorAction(view, i, it));
        this.submitButton = (ActionProcessButton) LayoutInflater.from(context).inflate(R.layout.layout_action_btn, null, false);
        addView(this.submitButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, 40.0f, 20.0f, 40.0f, 0.0f));
        this.submitButton.setVisibility(VISIBLE);
        this.submitButton.setProgress(0);
        this.submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        this.submitButton.setTypeface(SmsApp.boldFont);
        this.submitButton.setOnClickListener(view -> onSubmitClicked(view));
        this.recoverLink = new TextView(context);
        this.recoverLink.setGravity(((!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT)) | Gravity.TOP);
        this.recoverLink.setTextColor(SmsApp.getAccentColor());
        this.recoverLink.setText(SmsApp.appContext.getString(R.string.recoveryPhone));
        this.recoverLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.recoverLink.setLineSpacing(AppUtils.dp(2.0f), 1.0f);
        this.recoverLink.setPadding(0, AppUtils.dp(14.0f), 0, 0);
        this.recoverLink.setTypeface(SmsApp.regularFont);
        addView(this.recoverLink, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, (!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP));
        this.recoverLink.setOnClickListener(view -> onRecoverClicked(view));
    }

    /**
     * Consumes only the next action; returning false for others lets the editor handle them as
     * usual.
     */
    private boolean onPasswordEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            onNextPressed();
            return true;
        }
        return false;
    }

    private void onSubmitClicked(View view) {
        onNextPressed();
    }

    private void onRecoverClicked(View view) {
        // Uses the number from the last setParams that carried one; it is still null if none did.
        RegisterActivity$LoginActivity.requestForgotPassword(this.loginActivity, this.phoneNumber);
    }

    @Override
    public String getHeaderName() {
        return SmsApp.appContext.getString(R.string.caption_password);
    }

    @Override
    public void setParams(Bundle bundle, boolean restore) {
        // A null bundle changes nothing; an empty one only hides the keyboard and keeps the typed
        // text.
        if (bundle == null) {
            return;
        }
        if (bundle.isEmpty()) {
            AppUtils.hideKeyboard(this.passwordInput);
            return;
        }
        this.passwordInput.setText("");
        // hint and number are replaced only by non-empty values, so a bundle with just a number
        // keeps the earlier hint.
        if (bundle.containsKey("hint") && !TextUtils.isEmpty(bundle.getString("hint"))) {
            this.hint = bundle.getString("hint");
        }
        if (bundle.containsKey("number") && !TextUtils.isEmpty(bundle.getString("number"))) {
            this.phoneNumber = bundle.getString("number");
        }
        // Falls back to the default caption when no hint was ever given.
        if (this.hint != null && this.hint.length() > 0) {
            this.passwordInput.setHint(this.hint);
        } else {
            this.passwordInput.setHint(SmsApp.appContext.getString(R.string.caption_password));
        }
    }

    /**
     * clear decides whether the typed password is wiped; onNextPressed passes false on empty
     * input.
     */
    void showErrorState(boolean clear) {
        if (this.loginActivity.getParentActivity() == null) {
            return;
        }
        // "vibrator" is the system service name for Vibrator; the call vibrates for 200 ms when
        // the service exists.
        Vibrator vibrator = (Vibrator) this.loginActivity.getParentActivity().getSystemService("vibrator");
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        if (clear) {
            this.passwordInput.setText("");
        }
        AppUtils.shakeView(this.descriptionView, 2.0f, 0);
        this.submitting = false;
        if (this.submitButton != null) {
            // Progress -1 puts the process button into its error look, and the button is
            // re-enabled for a retry.
            this.submitButton.setProgress(-1);
            this.submitButton.setEnabled(true);
        }
    }

    @Override
    public final void onNextPressed() {
        // Ignores presses while a request is pending, whether they come from the button or the
        // keyboard action.
        if (this.submitting) {
            return;
        }
        String password = this.passwordInput.getText().toString();
        // The length check is on the untrimmed text, so a password made only of spaces is still
        // sent.
        if (password.length() == 0) {
            showErrorState(false);
            return;
        }
        this.submitting = true;
        RegisterActivity$LoginActivity activity = this.loginActivity;
        String number = this.phoneNumber;
        // The stored PIN goes second and the typed password last; an unset PIN is passed as the
        // empty string.
        Preferences.getInstance();
        RegisterActivity$LoginActivity.verifyCode(activity, number, Preferences.getString("PIN", ""), password);
    }

    /**
     * Does nothing, so hint, number and typed text survive a reset of this page.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (this.passwordInput != null) {
            this.passwordInput.requestFocus();
            this.passwordInput.setSelection(this.passwordInput.length());
            AppUtils.showKeyboard(this.passwordInput);
        }
        // 100 is the button's finished state; it is returned to normal when the page is shown
        // again.
        if (this.submitButton != null && this.submitButton.getProgress() == 100) {
            this.submitButton.setProgress(0);
        }
    }

    @Override
    public final boolean needBackButton() {
        return true;
    }
}
