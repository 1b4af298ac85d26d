/*
 * Lays out, in code, a horizontal row holding a RadioButton and a label TextView, centred
 * vertically. Callers set the label with setKey and read or set the checked state through the
 * button.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * One option of a bot form's radio field: a radio button (id radio_button) followed by the
 * option's label.
 */
public class SingleRadioItemForm extends LinearLayout {
    private final RadioButton radioButton;
    private final TextView labelView;

    public SingleRadioItemForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        radioButton = new RadioButton(context);
        // The fixed id lets code find the button by R.id.radio_button, for example with
        // findViewById on this row.
        radioButton.setId(R.id.radio_button);
        labelView = new TextView(context);
        addView(radioButton);
        addView(labelView);
    }

    /**
     * The key text becomes the visible label.
     */
    public void setKey(String key) {
        labelView.setText(key);
    }

    public void setCheckedState(boolean checked) {
        radioButton.setChecked(checked);
    }

    public boolean getCheckedState() {
        return radioButton.isChecked();
    }

    /**
     * Returns the button itself, for callers that group it or attach listeners.
     */
    public RadioButton getRadioButton() {
        return radioButton;
    }
}
