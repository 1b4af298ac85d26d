/*
 * A fixed-height section header for the file picker: a themed background with a single 13dp text
 * label inset 16dp on each side.
 */
package com.pelbenix.messenger.FilePicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.LayoutParamsFactory;
import unnamed.ThemeManager;

public class GraySectionCell extends FrameLayout {

    private TextView textView;

    @SuppressLint("RtlHardcoded")
    public GraySectionCell(Context context) {
        super(context);

        setBackgroundColor(ThemeManager.getColor("differentBackground"));

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTypeface(SmsApp.regularFont);
        textView.setTextColor(ThemeManager.getColor("defaultTitle"));
        // Text aligns right when the language is not Persian and left when it is. The same choice
        // is used for the child's layout gravity below.
        textView.setGravity((!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutParamsFactory.create(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                (!SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP,
                16, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width the parent offers but forces it to EXACTLY. Height is always 32dp,
        // whatever the parent requests.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AppUtils.dp(32), MeasureSpec.EXACTLY));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
