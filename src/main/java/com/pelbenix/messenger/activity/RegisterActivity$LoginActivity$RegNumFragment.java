/*
 * Phone-number entry page of the login flow. The constructor inflates the layout and wires the
 * listeners. It also preselects a country from the network or SIM region, using "ir" when neither
 * gives one, and asks for missing permissions. DialCodeWatcher keeps the country name in step with
 * a typed dial code, and the picker callback fills both fields when a country is chosen. An input
 * filter guards the code field. Next, from the button or onNextPressed, normalizes and checks the
 * number and asks the user to confirm it. It then hands the dial code plus number to
 * RegisterActivity$LoginActivity.sendNumber.
 */
package com.pelbenix.messenger.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.SlideView;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CountryInfo;
import unnamed.CountryLookup;
import unnamed.CountryPickerBuilder;
import unnamed.LayoutParamsFactory;
import unnamed.PermissionHelper;

/**
 * صفجه وارد کردن شماره تلفن
 */

public class RegisterActivity$LoginActivity$RegNumFragment extends SlideView {
    /**
     * onConfirmPhone sets its progress to 50 and disables it while a number is being sent; onShow
     * puts it back to 0 and enabled.
     */
    ActionProcessButton nextButton;
    /**
     * Holds the normalized digits, and after validation the full number with the dial code
     * prefixed; onConfirmPhone sends this value.
     */
    private String phoneNumber;
    private final String plusSign = "+";
    private EditText phoneEdit;
    CountryLookup countryPicker;
    /**
     * These two fields are package-visible because DialCodeWatcher reads the code field's focus
     * and writes the name field.
     */
    android.widget.EditText countryNameEdit;
    android.widget.EditText countryCodeEdit;

    final RegisterActivity$LoginActivity loginActivity;

    @SuppressLint("InflateParams")
    public RegisterActivity$LoginActivity$RegNumFragment(RegisterActivity$LoginActivity loginActivity, Context context) {
        super(context);
        // The watcher is created here but attached only after the initial country is filled in, so
        // that first setText never reaches it.
        this.codeTextWatcher = new DialCodeWatcher(this);
        this.loginActivity = loginActivity;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View insidePlaceholder = inflater.inflate(R.layout.load_layout, null, false);

        nextButton = (ActionProcessButton) insidePlaceholder.findViewById(R.id.broadcast_btn);
        phoneEdit = (EditText) insidePlaceholder.findViewById(R.id.country_code_field);
        countryNameEdit = (android.widget.EditText) insidePlaceholder.findViewById(R.id.et_country);
        countryCodeEdit = (android.widget.EditText) insidePlaceholder.findViewById(R.id.et_code);

        nextButton.setVisibility(View.VISIBLE);
        nextButton.setProgress(0);
        nextButton.setMode(ActionProcessButton.Mode.ENDLESS);
        nextButton.setTypeface(SmsApp.boldFont);
        nextButton.setOnClickListener(view -> onNextClicked(view));

        phoneEdit.setTypeface(SmsApp.regularFont);
        phoneEdit.setOnKeyListener((view, keyCode, event) -> onPhoneKey(view, keyCode, event));
        phoneEdit.setOnFocusChangeListener((view, hasFocus) -> onPhoneFocusChanged(view, hasFocus));

        countryNameEdit.setTypeface(SmsApp.regularFont);
        countryNameEdit.setOnClickListener(view -> onCountryClicked(view));
        CountryPickerBuilder builder = new CountryPickerBuilder();
        builder.context = context;
        builder.listener = country -> onCountrySelected(country);
        builder.layoutType = 1;
        builder.showFlags = true;
        countryPicker = builder.build();

        // Country detection tries the network ISO region first, then the SIM's, then "ir". Each
        // lookup is wrapped, so a missing service or a thrown exception just leaves country empty.
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) loginActivity.getParentActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                country = tm.getNetworkCountryIso().toLowerCase();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            try {
                TelephonyManager tm = (TelephonyManager) loginActivity.getParentActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    country = tm.getSimCountryIso().toLowerCase();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(country))
            country = "ir";
        // If the picker does not know the ISO code, both fields stay empty and getPermission
        // focuses the code field instead of the phone field.
        CountryInfo details = countryPicker.findCountryByIso(country);
        if (details != null) {
            countryNameEdit.setText(details.name);
            countryCodeEdit.setText(details.dialCode);
        }
        countryCodeEdit.setTypeface(SmsApp.regularFont);
        countryCodeEdit.addTextChangedListener(codeTextWatcher);
        // Filters run in order: the four-character cap applies first, then filterCodeInput. Both
        // are set after the initial text, so that text is not filtered.
        countryCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), (source, start, end, dest, dstart, dend) -> filterCodeInput(source, start, end, dest, dstart, dend)});

        addView(insidePlaceholder, LayoutParamsFactory.create(-1, -1));
        // Runs last so the focus choice inside it sees whether the code field was filled.
        getPermission(loginActivity);
    }

    /**
     * Builds the list of permissions still missing, in pairs where related: contacts read/write
     * and SMS receive/read. Storage is added only after onboarding, and audio only when
     * proxyEnabled is set. All of them are requested in one call with request code 104 and a
     * rationale string. If nothing was missing, the keyboard goes to the phone field when a dial
     * code is present, otherwise to the code field. If anything was missing, the keyboard is
     * hidden.
     */
    private void getPermission(RegisterActivity$LoginActivity loginActivity) {
        PermissionHelper.getInstance();
        boolean allGranted = true;
        Activity activity = loginActivity.getParentActivity();
        ArrayList<String> permissions = new ArrayList<>();

        if (!PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
            allGranted = false;
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (!PermissionHelper.hasPermission(Manifest.permission.RECEIVE_SMS)) {
            allGranted = false;
            permissions.add(Manifest.permission.RECEIVE_SMS);
            permissions.add(Manifest.permission.READ_SMS);
        }

        if (!PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            allGranted = false;
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (AppSettings.getInstance().onboardingDone && !PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            allGranted = false;
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (AppSettings.getInstance().proxyEnabled && !PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            allGranted = false;
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() > 0) {
            PermissionHelper.requestPermissionsWithRationale(activity, permissions, 104, activity.getString(R.string.need_accept_permissions));
        }
        if (allGranted) {
            if (phoneEdit != null) {
                if (countryCodeEdit.length() != 0) {
                    AppUtils.showKeyboard(phoneEdit);
                    phoneEdit.requestFocus();
                    // Puts the caret after any number already entered.
                    phoneEdit.setSelection(phoneEdit.length());
                } else {
                    AppUtils.showKeyboard(countryCodeEdit);
                    countryCodeEdit.requestFocus();
                }
            }
        } else {
            AppUtils.hideKeyboard(phoneEdit);
        }
    }

    @Override
    public void setParams(Bundle params, boolean restore) {
        // Prefills the phone field from the "number" entry. The "+98" text is removed first, then
        // every non-digit, so "+98 912-123-4567" becomes "9121234567". Other prefixes only lose
        // their plus sign and separators, e.g. "+44 20" becomes "4420".
        if (params.containsKey("number") && !TextUtils.isEmpty(params.getString("number"))) {
            String number = params.getString("number");
            if (number != null && number.startsWith(plusSign + "98")) {
                number = number.replace(plusSign + "98", "");
            }
            String digitsOnly = number != null ? number.replaceAll("[^0-9]", "") : number;
            phoneEdit.setText(digitsOnly);
        }
    }


    @Override
    public final void onShow() {
        // Undoes the sending state set by onConfirmPhone when this page is shown again.
        if (nextButton != null) {
            nextButton.setProgress(0);
            nextButton.setEnabled(true);
        }
        if (phoneEdit != null) {
            AppUtils.showKeyboard(phoneEdit);
        }
    }

    @Override
    public String getHeaderName() {
        // With Persian digits enabled, a second string is appended to the header after a space.
        if (SmsApp.persianDigits) {
            return this.loginActivity.context.getString(R.string.your_phone) + " " + this.loginActivity.context.getString(R.string.and_digit);
        } else {
            return this.loginActivity.context.getString(R.string.your_phone);
        }
    }


    @Override
    public final void onNextPressed() {
        phoneEdit.clearFocus();
        AppUtils.hideKeyboard(loginActivity.getParentActivity());
        AppUtils.clearActivityFocus(loginActivity.getParentActivity());
        // The regex strips leading zeros but keeps a lone "0", so "09121234567" becomes
        // "9121234567" and "0" stays "0"; spaces are removed next.
        phoneNumber = phoneEdit.getText().toString().replaceAll("^0+(?!$)", "");
        phoneNumber = phoneNumber.replace(" ", "");
        // U+202D left-to-right override characters are ignored for the digit test but still
        // counted by the length test, which needs at least four characters.
        if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber.replace("\u202d", "")) && phoneNumber.length() >= 4) {
            if (TextUtils.isEmpty(countryNameEdit.getText())) {
                AppUtils.showToast(this.loginActivity.context.getString(R.string.warning_no_country));
                return;
            }
            // When the code field reads exactly "+98", the national part must have exactly 10
            // digits, e.g. "9121234567".
            if ("+98".equals(countryCodeEdit.getText().toString()) && phoneNumber.replace("\u202d", "").length() != 10) {
                showPhoneError(loginActivity.context.getString(R.string.wrong_phone));
                return;
            }
            // From here phoneNumber carries the dial code: "+98" plus "9121234567" gives
            // "+989121234567".
            phoneNumber = countryCodeEdit.getText() + phoneNumber;

            String text = loginActivity.context.getString(R.string.phone_n_sent_message)
                    + " " + phoneNumber.replace(plusSign, "")
                    + SmsApp.lineBreak + loginActivity.context.getString(R.string.is_okay);

            // In Persian the dialog shows the number with its plus sign and without the
            // sent-message prefix.
            if (SmsApp.isPersianLanguage)
                text = phoneNumber + SmsApp.lineBreak + loginActivity.context.getString(R.string.is_okay);

            AppUtils.createDialogBuilder(loginActivity.getParentActivity())
                    .title(loginActivity.context.getString(R.string.confirm_phone))
                    .typeface(SmsApp.mediumFont, SmsApp.regularFont)
                    .content(text)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive((dialog, which) -> onConfirmPhone(dialog, which)).show();
        } else {
            showPhoneError(loginActivity.context.getString(R.string.wrong_phone));
        }
    }

    /**
     * Without a network only a toast is shown, and the button stays enabled.
     */
    private void onConfirmPhone(MaterialDialog dialog, DialogAction which) {
        if (AppUtils.isNetworkAvailable()) {
            if (nextButton != null) {
                nextButton.setProgress(50);
                nextButton.setEnabled(false);
            }
            RegisterActivity$LoginActivity.sendNumber(loginActivity, phoneNumber);
        } else {
            AppUtils.showToast(R.string.please_check_internet);
        }
    }


    private void onCountryClicked(View v) {
        try {
            countryPicker.show(loginActivity.context);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Detaches the watcher while both fields are set, so the picker's name is not replaced by a
     * lookup on the new code. Focus moves to the phone field before the code is written, so
     * filterCodeInput, which restricts only the focused code field, lets the whole value through.
     */
    private void onCountrySelected(CountryInfo ci) {
        try {
            countryCodeEdit.removeTextChangedListener(codeTextWatcher);
            phoneEdit.requestFocus();
            countryNameEdit.setText(ci.name);
            countryCodeEdit.setText(ci.dialCode);
            countryCodeEdit.addTextChangedListener(codeTextWatcher);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * While focused and not empty, any edit starting at index 0 is rejected by returning the replaced text
     * unchanged, so the first character is kept. Edits later in the field are accepted as typed.
     */
    private CharSequence filterCodeInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (loginActivity.getParentActivity().getCurrentFocus() == countryCodeEdit) {
            // With "+98" in the field and the caret after "+", typing "1" has dstart 1 and is
            // accepted. Selecting all and typing has dstart 0, so "+98" is returned and stays as
            // it was. An empty field accepts its first character.
            if (dstart > 0 || dest.length() == 0) {
                return null;
            } else {
                return dest.subSequence(dstart, dend);
            }
        }
        // Not focused: the text is accepted as given, so setText calls from code can replace the
        // whole value.
        return source;
    }


    /**
     * Clears the error from showPhoneError once the user comes back to the field.
     */
    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            phoneEdit.clearError();
        }
    }

    /**
     * Assigned in the constructor; onCountrySelected removes it and adds it back around its own
     * updates.
     */
    private TextWatcher codeTextWatcher;

    private void showPhoneError(String message) {
        phoneEdit.setError(message);
    }

    private void onNextClicked(View view) {
        onNextPressed();
    }

    /**
     * On Enter release this applies the same checks as onNextPressed but only shows the error; it
     * never opens the confirm dialog. Returning false leaves the key to default handling.
     */
    private boolean onPhoneKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            phoneEdit.clearFocus();

            phoneNumber = phoneEdit.getText().toString().replaceAll("^0+(?!$)", "").replace(" ", "");
            String digits = phoneNumber.replace("\u202d", "");
            if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(digits) || phoneNumber.length() < 4
                    || ("+98".equals(countryCodeEdit.getText().toString()) && digits.length() != 10)) {
                showPhoneError(loginActivity.context.getString(R.string.wrong_phone));
            }
        }
        return false;
    }

}
