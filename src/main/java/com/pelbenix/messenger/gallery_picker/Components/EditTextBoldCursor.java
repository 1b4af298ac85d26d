/*
 * Keeps the cursor's colour, height and width in fields and, after each setter, rebuilds one
 * GradientDrawable from all three and installs it as the text cursor. On API levels below 29 the
 * setters only store their values.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;

/**
 * An EditText whose cursor colour, height and width are set in code.
 */
public class EditTextBoldCursor extends AppCompatEditText {

    private int cursorColor = 0xff000000;
    private int cursorSize;
    private float cursorWidth = 2.0f;

    public EditTextBoldCursor(Context context) {
        super(context);
    }

    public void setCursorColor(int color) {
        cursorColor = color;
        updateCursor();
    }

    /** Cursor height in pixels; 0 keeps the line height. */
    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    /** Cursor width in dp. */
    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    private void updateCursor() {
        // setTextCursorDrawable exists only from API 29 on, so older devices keep the theme's
        // cursor.
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(cursorColor);
        // The width in dp becomes pixels through the screen density, at least 1: 2 dp at density 3
        // gives 6 px, and 0.2 dp at density 1 rounds to 0 and is raised to 1. A height of -1 gives
        // the drawable no intrinsic height, which is how a size of 0 keeps the line height.
        cursor.setSize(Math.max(1, Math.round(cursorWidth * getResources().getDisplayMetrics().density)),
                cursorSize > 0 ? cursorSize : -1);
        setTextCursorDrawable(cursor);
    }
}
