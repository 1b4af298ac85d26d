/*
 * Login step with a single digits-only field for a national code and a submit button. Both the
 * keyboard's next action and the button run onNextPressed, which hides the keyboard and trims the
 * text. When the text is not empty and a network is available, it marks the button busy and passes
 * the code to sendNumber. Empty input gets a required-field error on the field, no network gets a
 * toast, and onShow re-enables the button each time the page appears.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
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
 * Step that asks for the national code and sends the trimmed digits to sendNumber.
 */
public class RegisterActivity$LoginActivity$NationalCodeView extends SlideView {
    private EditTextBoldCursor nationalCodeInput;
    /**
     * Trimmed text from the last onNextPressed, kept even when that press failed the checks.
     */
    private String nationalCode;
    ActionProcessButton submitButton;
    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint("InflateParams")
    public RegisterActivity$LoginActivity$NationalCodeView(RegisterActivity$LoginActivity activity, Context context) {
        super(context);
        this.loginActivity = activity;
        setOrientation(LinearLayout.VERTICAL);
        this.nationalCodeInput = new EditTextBoldCursor(context);
        this.nationalCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Only the characters 0 to 9 are accepted, whatever the input type flags above would
        // allow.
        this.nationalCodeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        this.nationalCodeInput.setTextColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.nationalCodeInput.setHintTextColor(ThemeManager.getColor("windowBackgroundWhiteHintText"));
        this.nationalCodeInput.setBackgroundDrawable(DrawableUtils.createEditTextDrawable(context));
        this.nationalCodeInput.setPadding(0, 0, 0, 0);
        this.nationalCodeInput.setCursorColor(ThemeManager.getColor("windowBackgroundWhiteBlackText"));
        this.nationalCodeInput.setCursorSize(AppUtils.dp(20.0f));
        this.nationalCodeInput.setCursorWidth(1.5f);
        this.nationalCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.nationalCodeInput.setMaxLines(1);
        this.nationalCodeInput.setGravity(Gravity.CENTER);
        this.nationalCodeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        this.nationalCodeInput.setHint(SmsApp.appContext.getString(R.string.nationalCode));
        this.nationalCodeInput.setTypeface(SmsApp.digitRegularFont);
        addView(this.nationalCodeInput, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36));
        this.nationalCodeInput.setOnEditorActionListener((view, i, it) -> onCodeEditorAction(view, i, it));
        this.submitButton = (ActionProcessButton) LayoutInflater.from(context).inflate(R.layout.layout_action_btn, null, false);
        addView(this.submitButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, 40.0f, 20.0f, 40.0f, 0.0f));
        this.submitButton.setVisibility(VISIBLE);
        this.submitButton.setProgress(0);
        this.submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        this.submitButton.setTypeface(SmsApp.boldFont);
        this.submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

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
    public final void onNextPressed() {
        // The keyboard is hidden before any check, so it stays closed on the error paths as well.
        AppUtils.hideKeyboard(this.nationalCodeInput);
        // Trimming drops surrounding spaces: " 0012345678 " is sent as "0012345678", and "   "
        // counts as empty.
        nationalCode = this.nationalCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(nationalCode)) {
            // The network check comes after the empty check, so an empty field shows the field
            // error even when offline.
            if (AppUtils.isNetworkAvailable()) {
                // This view has no submitting flag; the disabled button blocks further clicks
                // until onShow enables it again.
                if (this.submitButton != null) {
                    this.submitButton.setProgress(50);
                    this.submitButton.setEnabled(false);
                }
                RegisterActivity$LoginActivity.sendNumber(this.loginActivity, nationalCode);
                return;
            }
            // The button stays enabled, so the user can retry once connected.
            AppUtils.showToast(R.string.netWorkError);
            return;
        }
        this.nationalCodeInput.setError(this.loginActivity.context.getString(R.string.errorRequiredField));
    }

    @Override
    public String getHeaderName() {
        // With SmsApp.persianDigits set, the header adds the example string after a space;
        // otherwise it is the caption alone.
        return SmsApp.persianDigits ? this.loginActivity.context.getString(R.string.caption_enterPhoneNum) + " " + this.loginActivity.context.getString(R.string.examplePhoneNum) : this.loginActivity.context.getString(R.string.caption_enterPhoneNum);
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (this.nationalCodeInput != null) {
            AppUtils.showKeyboard(this.nationalCodeInput);
            this.nationalCodeInput.requestFocus();
        }
        // Resets any busy state from an earlier press, so returning to this page allows a new
        // submit.
        if (this.submitButton != null) {
            this.submitButton.setProgress(0);
            this.submitButton.setEnabled(true);
        }
    }
}
