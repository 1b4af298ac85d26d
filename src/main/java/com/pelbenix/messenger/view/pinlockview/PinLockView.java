/*
 * Builds an eleven-key grid in code and keeps the typed digits in a StringBuilder. Each key press
 * goes through typeDigit or deleteDigit, and every change pushes the new length to indicatorDots
 * when that field is set. When the count reaches pinLength, the keypad clears itself before
 * passing the PIN to the listener.
 */
package com.pelbenix.messenger.view.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import unnamed.PinListener;

/**
 * A PIN keypad: keys 1 to 9, a delete key and 0. Each key updates the attached indicator dots; when
 * the PIN reaches its length it goes to the listener and the keypad starts over.
 */
public class PinLockView extends GridLayout {
    /**
     * Assigned from outside. Every use checks it for null, so the keypad works without dots.
     */
    public IndicatorDots indicatorDots;
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns put 1 to 9 in three rows, and the delete key and 0 in the first two cells
        // of the fourth row.
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "\u232B", "0"};
        for (final String key : keys) {
            TextView button = new TextView(context);
            button.setText(key);
            button.setTextColor(Color.WHITE);
            button.setTextSize(24);
            button.setGravity(Gravity.CENTER);
            // Each side gets 16 density-scaled pixels of padding, and the minimum width is four
            // times that.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setMinWidth(pad * 4); // a key a finger can take
            button.setOnClickListener(v -> {
                // Only the delete label deletes; every other label is a single digit, typed
                // through its first char.
                if (key.equals("\u232B")) {
                    deleteDigit();
                } else {
                    typeDigit(key.charAt(0));
                }
            });
            addView(button);
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
        // A new length discards any partly typed PIN and clears the dots.
        resetPin();
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLockListener(PinListener listener) {
        this.listener = listener;
    }

    public void typeDigit(char digit) {
        // A full PIN ignores further digits; with pinLength 0, every digit is ignored.
        if (pin.length() >= pinLength) {
            return;
        }
        pin.append(digit);
        updateDots();
        if (pin.length() == pinLength) {
            String entered = pin.toString();
            // The PIN is copied and the keypad reset before the listener runs, so the listener
            // finds an empty keypad and cleared dots.
            resetPin();
            if (listener != null) {
                listener.onPinEntered(entered);
            }
        }
    }

    public void deleteDigit() {
        // Deleting from an empty PIN does nothing.
        if (pin.length() > 0) {
            pin.deleteCharAt(pin.length() - 1);
            updateDots();
        }
    }

    public void resetPin() {
        pin.setLength(0);
        updateDots();
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
