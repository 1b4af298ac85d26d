/*
 * Login step for entering the code that arrives during password recovery, for the number that
 * setParams supplies. Each setParams call restarts the step by clearing the input, the submitting
 * flag and the button state, and by bringing up the keyboard. onNextPressed rejects an empty code
 * through showErrorState; otherwise it shows the button as busy and hands the code and number to
 * forgotPassword. showErrorState, which RecoveryCodeCallback calls with clear set, vibrates,
 * shakes the caption and returns the button to an enabled error state.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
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

/**
 * Step for the code sent during password recovery. The code goes to submitRecoveryCode together
 * with the number from setParams. submitting blocks repeats until showErrorState or setParams clears it.
 */
public class RegisterActivity$LoginActivity$LoginActivityRecoverView extends SlideView {
    /**
     * Last bundle given to setParams; reset sets it back to null.
     */
    private Bundle params;
    private EditTextBoldCursor codeInput;
    private ActionProcessButton submitButton;
    private TextView descriptionView;
    private String phoneNumber;
    private boolean submitting;
    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public RegisterActivity$LoginActivity$LoginActivityRecoverView(RegisterActivity$LoginActivity activity, Context context) {
        super(context);
        this.loginActivity = activity;

        setOrientation(LinearLayout.VERTICAL);
        this.descriptionView = new TextView(context);
        this.descriptionView.setTextColor(ThemeManager.getColor("windowBackgroundWhiteGrayText6"));
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.descriptionView.setGravity(!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        this.descriptionView.setLineSpacing(AppUtils.dp(2.0f), 1.0f);
        this.descriptionView.setText(SmsApp.appContext.getString(R.string.recoveryEmailSent));
        this.descriptionView.setTypeface(SmsApp.regularFont);
        addView(this.descriptionView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT));
        this.codeInput = new EditTextBoldCursor(context);
        this.codeInput.setTextColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.codeInput.setCursorColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.codeInput.setCursorSize(AppUtils.dp(20.0f));
        this.codeInput.setCursorWidth(1.5f);
        this.codeInput.setHintTextColor(ThemeManager.getColor("windowBackgroundWhiteHintText"));
        this.codeInput.setBackgroundDrawable(DrawableUtils.createEditTextDrawable(context));
        this.codeInput.setHint(SmsApp.appContext.getString(R.string.caption_enterVerifiCode));
        this.codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        this.codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.codeInput.setMaxLines(1);
        this.codeInput.setPadding(0, 0, 0, 0);
        // A phone-class keypad for the code, with the input still masked by the transformation
        // method.
        this.codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Uses the platform default typeface rather than the app fonts used by the other fields.
        this.codeInput.setTypeface(Typeface.DEFAULT);
        this.codeInput.setGravity(Gravity.CENTER);
        addView(this.codeInput, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));
        this.codeInput.setOnEditorActionListener((view, i, it) -> onCodeEditorAction(view, i, it));
        this.submitButton = (ActionProcessButton) LayoutInflater.from(context).inflate(R.layout.layout_action_btn, null, false);
        addView(this.submitButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, 40.0f, 20.0f, 40.0f, 0.0f));
        this.submitButton.setVisibility(VISIBLE);
        this.submitButton.setProgress(0);
        this.submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        this.submitButton.setTypeface(SmsApp.boldFont);
        this.submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
     * Consumes only the next action; both it and the button click go through onNextPressed's
     * guards.
     */
    private boolean onCodeEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            onNextPressed();
            return true;
        }
        return false;
    }

    private void onSubmitClicked(View view) {
        onNextPressed();
    }

    @Override
    public String getHeaderName() {
        return SmsApp.appContext.getString(R.string.caption_password);
    }

    @Override
    public void setParams(Bundle bundle, boolean restore) {
        if (bundle == null) {
            return;
        }
        // Unlike the password step there is no empty-bundle case: any non-null bundle clears the
        // code and unblocks submitting.
        this.codeInput.setText("");
        this.submitting = false;
        this.params = bundle;
        // The number is replaced only by a non-empty value, so an earlier one survives a bundle
        // without it.
        if (this.params.containsKey("number") && !TextUtils.isEmpty(this.params.getString("number"))) {
            this.phoneNumber = bundle.getString("number");
        }
        AppUtils.showKeyboard(this.codeInput);
        this.codeInput.requestFocus();
        // Progress 0 with the button enabled undoes both the busy state from onNextPressed and the
        // error state.
        if (this.submitButton != null) {
            this.submitButton.setProgress(0);
            this.submitButton.setEnabled(true);
        }
    }

    /**
     * clear set to true, as RecoveryCodeCallback passes it, wipes the typed code; an empty submit
     * passes false.
     */
    void showErrorState(boolean clear) {
        // Without an attached parent activity nothing is reset either, so submitting stays as it
        // was.
        if (this.loginActivity.getParentActivity() == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) this.loginActivity.getParentActivity().getSystemService("vibrator");
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        if (clear) {
            this.codeInput.setText("");
        }
        AppUtils.shakeView(this.descriptionView, 2.0f, 0);
        // In this class submitting is only cleared here and in setParams, so a further submit
        // depends on one of them being reached.
        this.submitting = false;
        if (this.submitButton != null) {
            this.submitButton.setProgress(-1);
            this.submitButton.setEnabled(true);
        }
    }

    @Override
    public final void onNextPressed() {
        if (this.submitting) {
            return;
        }
        String code = this.codeInput.getText().toString();
        // An empty code never reaches the request; it only triggers the error feedback.
        if (code.length() == 0) {
            showErrorState(false);
            return;
        }
        this.submitting = true;
        // Progress 50 shows the button as busy, and disabling it stops repeat clicks until
        // setParams or showErrorState enables it again.
        if (this.submitButton != null) {
            this.submitButton.setProgress(50);
            this.submitButton.setEnabled(false);
        }
        // The typed code goes first and the stored number second.
        RegisterActivity$LoginActivity.forgotPassword(this.loginActivity, code, this.phoneNumber);
    }

    @Override
    public final void reset() {
        this.params = null;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Unlike setParams, showing the page only restores focus and puts the cursor after the
        // text; it does not open the keyboard.
        if (this.codeInput != null) {
            this.codeInput.requestFocus();
            this.codeInput.setSelection(this.codeInput.length());
        }
        // Leaves an error (-1) or busy (50) state alone and resets only the finished value 100.
        if (this.submitButton != null && this.submitButton.getProgress() == 100) {
            this.submitButton.setProgress(0);
        }
    }

    @Override
    public final boolean needBackButton() {
        return true;
    }
}
