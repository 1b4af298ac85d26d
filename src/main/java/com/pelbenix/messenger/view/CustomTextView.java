package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Label text view of the settings layouts, in the app's regular font.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SmsApp.regularFont != null) {
            setTypeface(SmsApp.regularFont);
        }
    }
}
