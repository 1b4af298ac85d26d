/*
 * Login step with a plain-text field whose text goes to verifyCode together with the phone number
 * from setParams. onNextPressed hides the keyboard and trims the input. When the input is not
 * empty and a network is available, it marks the button busy before calling verifyCode with a null
 * last argument. Empty input sets a required-field error and no network shows a toast. setParams
 * and onShow both focus the field, open the keyboard and return the button to its enabled idle
 * state through resetSubmitButton.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

public class RegisterActivity$LoginActivity$PasswordView extends SlideView {
    /**
     * Set by setParams; stays null until a bundle with a number arrives.
     */
    private String phoneNumber;
    private EditTextBoldCursor passwordInput;
    /**
     * Trimmed text of the last onNextPressed call.
     */
    private String password;
    ActionProcessButton submitButton;
    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint("InflateParams")
    public RegisterActivity$LoginActivity$PasswordView(RegisterActivity$LoginActivity activity, Context context) {
        super(context);
        this.loginActivity = activity;
        setOrientation(LinearLayout.VERTICAL);
        this.passwordInput = new EditTextBoldCursor(context);
        // The normal text variation and no transformation method mean the text is shown as typed,
        // not masked.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        this.passwordInput.setTextColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.passwordInput.setHintTextColor(ThemeManager.getColor("windowBackgroundWhiteHintText"));
        this.passwordInput.setBackgroundDrawable(DrawableUtils.createEditTextDrawable(context));
        this.passwordInput.setPadding(0, 0, 0, 0);
        this.passwordInput.setCursorColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.passwordInput.setCursorSize(AppUtils.dp(20.0f));
        this.passwordInput.setCursorWidth(1.5f);
        this.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.passwordInput.setMaxLines(1);
        this.passwordInput.setGravity(Gravity.CENTER);
        this.passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        // The same string resource serves as the hint and, in getHeaderName, as the header.
        this.passwordInput.setHint(SmsApp.appContext.getString(2131755649));
        this.passwordInput.setTypeface(SmsApp.digitRegularFont);
        addView(passwordInput, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36));
        passwordInput.setOnEditorActionListener((view, i, it) -> onPasswordEditorAction(view, i, it));
        submitButton = (ActionProcessButton) LayoutInflater.from(context).inflate(R.layout.layout_action_btn, null, false);
        addView(submitButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, 40.0f, 20.0f, 40.0f, 0.0f));
        submitButton.setVisibility(VISIBLE);
        submitButton.setProgress(0);
        submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        submitButton.setTypeface(SmsApp.boldFont);
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    private boolean onPasswordEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            onNextPressed();
            return true;
        }
        return false;
    }

    private void onSubmitClicked(View v) {
        onNextPressed();
    }

    @Override
    public final void onNextPressed() {
        AppUtils.hideKeyboard(passwordInput);
        // Trimmed before the check, so spaces alone count as empty and surrounding spaces are
        // never sent.
        password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
            if (AppUtils.isNetworkAvailable()) {
                if (submitButton != null) {
                    submitButton.setProgress(50);
                    submitButton.setEnabled(false);
                }
                // The trimmed text takes the third argument, where the password step passes the
                // stored PIN, and the fourth argument is null.
                RegisterActivity$LoginActivity.verifyCode(loginActivity, phoneNumber, password, null);
                return;
            }
            AppUtils.showToast(R.string.netWorkError);
            return;
        }
        passwordInput.setError(loginActivity.context.getString(R.string.errorRequiredField));
    }

    @Override
    public void setParams(Bundle bundle, boolean restore) {
        // A number key replaces the stored number even if its value is null or empty.
        if (bundle.containsKey("number")) {
            phoneNumber = bundle.getString("number");
        }
        // Without any number the page is left unfocused and the button untouched.
        if (phoneNumber == null) {
            return;
        }
        AppUtils.showKeyboard(passwordInput);
        passwordInput.requestFocus();
        this.resetSubmitButton();
    }

    @Override
    public String getHeaderName() {
        return loginActivity.context.getString(2131755649);
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (passwordInput != null) {
            AppUtils.showKeyboard(passwordInput);
            passwordInput.requestFocus();
        }
        // Runs on every show, so a button left busy by an earlier press becomes usable again.
        resetSubmitButton();
    }

    /**
     * Progress 0 with enabled set to true is the idle state; setParams and onShow are its only
     * callers.
     */
    private void resetSubmitButton() {
        if (this.submitButton != null) {
            this.submitButton.setProgress(0);
            this.submitButton.setEnabled(true);
        }
    }

}
