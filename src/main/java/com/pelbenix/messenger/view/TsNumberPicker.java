/*
 * Switches the typeface of the picker's EditText children to SmsApp.digitRegularFont, once at
 * construction and only when that font is not null.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelbenix.messenger.app.SmsApp;

/**
 * A NumberPicker that shows its numbers in the app's digit font.
 */
public class TsNumberPicker extends NumberPicker {

    public TsNumberPicker(Context context) {
        super(context);
        // Walks the children NumberPicker built in its own constructor; the EditText among them
        // shows the numbers.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText && SmsApp.digitRegularFont != null) {
                ((EditText) child).setTypeface(SmsApp.digitRegularFont);
            }
        }
    }
}
