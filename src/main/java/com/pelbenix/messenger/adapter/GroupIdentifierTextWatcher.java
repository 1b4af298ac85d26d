/*
 * Keeps the identifier dialog's positive button, length counter and field tint in step with the
 * typed text. Only afterTextChanged does any work, and it reads the listener's positiveButton, so
 * that field must be set before any text change fires.
 */
package com.pelbenix.messenger.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDTintHelper;

import java.util.Locale;

import unnamed.ThemeManager;
import unnamed.AppUtils;

final class GroupIdentifierTextWatcher implements TextWatcher {
    final GroupIdentifierEditClickListener listener;
    final TextView view;
    final EditText text;

    GroupIdentifierTextWatcher(GroupIdentifierEditClickListener listener, TextView view, EditText text) {
        this.listener = listener;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Text is valid when its trimmed form has 4 to 32 characters and at most one dot. For
        // example, "ab.cd" (5 characters, one dot) enables the button, while "a.b.cd" is rejected
        // for having two dots.
        if (4 <= editable.toString().trim().length() && editable.toString().trim().length() <= 32 &&
                AppUtils.countOccurrences(editable.toString().trim(), '.') <= 1) {
            listener.positiveButton.setEnabled(true);
            view.setTextColor(ThemeManager.getColor("defaultSubTitle"));
            MDTintHelper.setTint(text, ThemeManager.getColor("defaultSubTitle"));
        } else {
            listener.positiveButton.setEnabled(false);
            view.setTextColor(ThemeManager.getColor("errorTitle"));
            MDTintHelper.setTint(text, ThemeManager.getColor("errorTitle"));
        }
        // The counter shows the trimmed length over 32, for example "5/32", passed through
        // formatDigits.
        view.setText(
                AppUtils.formatDigits((String.format(Locale.getDefault(), "%d/%d",
                        editable.toString().trim().length(), 32)))
        );
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
