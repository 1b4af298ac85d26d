/*
 * Builds the picker's bottom bar. A Back label sits on the left. On the right, a selectable
 * container holds a count badge, a Next label and a 46dp circular icon that starts hidden. isDark
 * is fixed at true, so only the dark colours apply. setSelectedCount switches the badge's
 * visibility, the label colours and the enabled state of the back label and right container based
 * on how many items are selected.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DrawableUtils;
import unnamed.ThemeManager;
import unnamed.LayoutParamsFactory;

public class PickerBottomLayout extends FrameLayout {

    public TextView countText;
    public TextView sendText;
    public TextView leftText;
    public LinearLayout counterContainer;
    public ImageView iconView;

    /**
     * Private and only set here, so every light-theme branch in this class is unreachable.
     */
    private boolean isDark = true;

    public PickerBottomLayout(Context context) {
        super(context);
        setBackgroundColor(isDark ? 0xff1a1a1a : 0xffffffff);

        leftText = new TextView(context);
        leftText.setTypeface(SmsApp.regularFont);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftText.setTextColor(isDark ? Color.WHITE : 0xff007aff);
        leftText.setGravity(Gravity.CENTER);
        leftText.setBackground(DrawableUtils.createSelectorDrawable(isDark ? 0xff3d3d3d : 0x2f000000));
        leftText.setPadding(AppUtils.dp(29), 0, AppUtils.dp(29), 0);
        leftText.setText(SmsApp.appContext.getString(R.string.Back).toUpperCase());
        // The back label takes the full height at the top-left, sized to its text.
        addView(leftText, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        counterContainer = new LinearLayout(context);
        counterContainer.setOrientation(LinearLayout.HORIZONTAL);
        counterContainer.setBackground(DrawableUtils.createSelectorDrawable(isDark ? 0xff3d3d3d : 0x2f000000));
        counterContainer.setPadding(AppUtils.dp(5), 0, AppUtils.dp(5), 0);
        // The container sits at the top-right with a selector background; setSelectedCount enables
        // and disables it.
        addView(counterContainer, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));

        countText = new TextView(context);
        countText.setTypeface(SmsApp.digitMediumFont);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countText.setTextColor(0xffffffff);
        countText.setGravity(Gravity.CENTER);
        countText.setGravity(Gravity.CENTER);
        // The badge is a rounded rectangle with an 11dp radius in the app's primary colour.
        countText.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(AppUtils.dp(11), SmsApp.getPrimaryColor()));
        countText.setMinWidth(AppUtils.dp(23));
        countText.setPadding(AppUtils.dp(8), 0, AppUtils.dp(8), AppUtils.dp(1));
        counterContainer.addView(countText, LayoutParamsFactory.createLinear(LayoutParams.WRAP_CONTENT, 23, Gravity.CENTER_VERTICAL, 0, 0, 5, 0));

        sendText = new TextView(context);
        sendText.setTypeface(SmsApp.digitRegularFont);
        sendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        sendText.setTextColor(isDark ? 0xffffffff : 0xff007aff);
        sendText.setGravity(Gravity.CENTER);
        sendText.setCompoundDrawablePadding(AppUtils.dp(8));
        sendText.setText(SmsApp.appContext.getString(R.string.Next).toUpperCase());
        counterContainer.addView(sendText, LayoutParamsFactory.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        iconView = new ImageView(context);
        // The icon starts INVISIBLE and nothing here shows it, yet it still takes up its space in
        // the container.
        iconView.setVisibility(View.INVISIBLE);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        Drawable drawable = DrawableUtils.createCircleDrawable(AppUtils.dp(46), SmsApp.getPrimaryColor(), SmsApp.getPrimaryDarkColor());
        iconView.setBackground(drawable);
        iconView.setColorFilter(new PorterDuffColorFilter(ThemeManager.getColor("chats_actionIcon"), PorterDuff.Mode.MULTIPLY));
        iconView.setPadding(AppUtils.dp(4), 0, 0, 0);
        iconView.setImageResource(R.drawable.cam_next);
        counterContainer.addView(iconView, LayoutParamsFactory.create(46, 46.0f, Gravity.BOTTOM | Gravity.RIGHT, 0.0f, 0.0f, 5.0f, 0.0f));
    }

    public final void setSelectedCount(int count, boolean enabled) {
        // A count of 0 hides the badge, which keeps its width. With enabled set, both labels turn
        // grey and both controls are disabled. Without it, only sendText's colour is reset and the
        // enabled state is left alone.
        if (count == 0) {
            countText.setVisibility(View.INVISIBLE);
            if (enabled) {
                sendText.setTextColor(0xff999999);
                leftText.setTextColor(0xff999999);
                counterContainer.setEnabled(false);
                leftText.setEnabled(false);
            } else {

                sendText.setTextColor(isDark ? 0xffffffff : 0xff19a7e8);
                // This overwrites the colour from the line above; with isDark, both set white.
                sendText.setTextColor(isDark ? 0xffffffff : ThemeManager.getColor("picker_enabledButton"));
            }
        } else {
            // Any compound drawables on sendText are cleared whenever there is a selection.
            sendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            countText.setVisibility(View.VISIBLE);
            // The count is formatted with the default locale, so the digits follow the device
            // language.
            countText.setText(String.format(Locale.getDefault(), "%d", count));
            sendText.setTextColor(isDark ? 0xffffffff : 0xff007aff);
            leftText.setTextColor(isDark ? 0xffffffff : 0xff007aff);
            // A nonzero count re-enables the controls only when enabled is true; otherwise they
            // keep their previous state.
            if (enabled) {
                counterContainer.setEnabled(true);
                leftText.setEnabled(true);
            }
        }
    }
}
