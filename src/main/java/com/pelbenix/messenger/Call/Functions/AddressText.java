/*
 * A text field that holds a SIP address, along with a display name that is only stored and
 * returned here and is never taken from or shown in the field's text.
 */
package com.pelbenix.messenger.Call.Functions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.SipAddress;

/**
 * An editable SIP address with the name to show for it.
 */
public class AddressText extends EditText implements SipAddress {
    /**
     * Null until setDisplayedName is called.
     */
    private String displayedName;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getDisplayedName() {
        return displayedName;
    }

    @Override
    public void setDisplayedName(String name) {
        displayedName = name;
    }
}
