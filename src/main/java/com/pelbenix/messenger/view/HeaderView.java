/*
 * Builds a vertical two-line header in code: an 18sp white title above a 14sp subtitle, each kept
 * to one line and cut with an ellipsis at the end. Callers fill it through setData or the single
 * setters, and mark official chats with setIsOffical.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.CellIcons;

/**
 * Title over subtitle, as the collapsing header of the detail screens shows them; an official
 * chat gets its badge after the title.
 */
public class HeaderView extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the title added first sits above the subtitle.
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subtitleView = new TextView(context);
        // White with alpha 0xcc, so the subtitle reads dimmer than the title.
        subtitleView.setTextColor(0xccffffff);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String title, String subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * True puts CellIcons.archivedIcon at the end side of the title at its intrinsic size; false
     * clears all four compound drawables of the title, because the call sets every side at once.
     */
    public void setIsOffical(boolean official) {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                official ? CellIcons.archivedIcon : null, null);
    }
}
