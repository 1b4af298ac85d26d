/*
 * Builds a viewer bottom bar. A Cancel label sits on the left and a Next label on the right, and a
 * count badge shares the top-right corner with Next. Colours and the badge background are chosen
 * from isDark only while the constructor runs.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.DrawableUtils;
import unnamed.LayoutParamsFactory;

public class PickerBottomLayoutViewer extends FrameLayout {

    public TextView cancelText;
    public TextView doneText;
    public TextView countText;

    /**
     * Public, but read only during construction; the initializer runs before the constructor body,
     * so it is always true there. Changing it later does not recolour anything.
     */
    public boolean isDark = true;

    public PickerBottomLayoutViewer(Context context) {
        super(context);
        setBackgroundColor(isDark ? 0xff1a1a1a : 0xffffffff);

        cancelText = new TextView(context);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelText.setTextColor(isDark ? 0xffffffff : 0xff19a7e8);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setBackgroundDrawable(DrawableUtils.createSelectorDrawable(isDark ? 0xff3d3d3d : 0x2f000000, 0));
        cancelText.setPadding(AppUtils.dp(20), 0, AppUtils.dp(20), 0);
        cancelText.setText(SmsApp.appContext.getString(R.string.Cancel).toUpperCase());
        cancelText.setTypeface(SmsApp.regularFont);
        addView(cancelText, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        doneText = new TextView(context);
        doneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneText.setTextColor(isDark ? 0xffffffff : 0xff19a7e8);
        doneText.setGravity(Gravity.CENTER);
        doneText.setBackgroundDrawable(DrawableUtils.createSelectorDrawable(isDark ? 0xff3d3d3d : 0x2f000000, 0));
        doneText.setPadding(AppUtils.dp(20), 0, AppUtils.dp(20), 0);
        doneText.setText(SmsApp.appContext.getString(R.string.Next).toUpperCase());
        doneText.setTypeface(SmsApp.regularFont);
        addView(doneText, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));

        countText = new TextView(context);
        // The badge font is loaded from an asset path, unlike the labels, which use SmsApp's
        // fonts.
        countText.setTypeface(AppUtils.getTypeface("fonts/rmedium.ttf"));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countText.setTextColor(0xffffffff);
        countText.setGravity(Gravity.CENTER);
        // The badge background is a drawable resource chosen by isDark.
        countText.setBackgroundResource(isDark ? R.drawable.tag_photo_a : R.drawable.tag_photo);
        countText.setMinWidth(AppUtils.dp(23));
        countText.setPadding(AppUtils.dp(8), 0, AppUtils.dp(8), AppUtils.dp(1));
        // Added after doneText, so the badge draws on top of the Next label in the same corner.
        addView(countText, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, 23.0f, Gravity.RIGHT | Gravity.TOP, 0.0f, 0.0f, 7.0f, 0.0f));
    }
}
