/*
 * Keeps the country name field in step with the dial code the user types. On each change, and only
 * while the code field has focus, the trimmed code is looked up in the fragment's country picker.
 * The name field then gets that country's name, or is emptied when nothing matches.
 */
package com.pelbenix.messenger.activity;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.CountryInfo;

/**
 * اسکن کد کشور
 */
final class DialCodeWatcher implements TextWatcher {
    final RegisterActivity$LoginActivity$RegNumFragment fragment;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    DialCodeWatcher(RegisterActivity$LoginActivity$RegNumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The focus check means setText calls made while another view has focus leave the name
        // untouched.
        if (this.fragment.loginActivity.getParentActivity().getCurrentFocus() == this.fragment.countryCodeEdit) {
            CountryInfo countryInfo = this.fragment.countryPicker.findCountryByDialCode(s.toString().trim());
            if (countryInfo != null) {
                this.fragment.countryNameEdit.setText(countryInfo.name);
            } else {
                this.fragment.countryNameEdit.setText("");
            }
        }
    }
}
