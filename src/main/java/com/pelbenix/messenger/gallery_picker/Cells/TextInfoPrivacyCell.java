/*
 * Wraps one TextView with 14 sp text, coloured from the theme's listSubTitle entry, filling the
 * row's width.
 */
package com.pelbenix.messenger.gallery_picker.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ThemeManager;

/**
 * A settings list row of small grey explanatory text.
 */
public class TextInfoPrivacyCell extends FrameLayout {

    private final TextView textView;

    public TextInfoPrivacyCell(Context context) {
        super(context);
        // 17 dp in pixels, rounded. At density 2 that gives 34 px at the sides and bottom and 17
        // px at the top.
        int pad = Math.round(17 * context.getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ThemeManager.getColor("listSubTitle"));
        textView.setPadding(pad, pad / 2, pad, pad);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
