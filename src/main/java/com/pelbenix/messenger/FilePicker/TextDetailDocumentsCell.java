/*
 * A 64dp-high file picker row. On the left is a 40dp icon slot, shared by a colored type badge and
 * a thumbnail image. To its right are a title and a subtitle, and a small checkbox overlays the
 * icon's lower-right corner. Every child is built in the constructor. The layout params are taken
 * after addView and then edited. setTextAndValueAndTypeAndThumb fills a row and decides which of
 * the badge and thumbnail show. setChecked toggles the checkbox.
 */
package com.pelbenix.messenger.FilePicker;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.AnimCheckBox;

import java.io.File;

import unnamed.AppUtils;
import unnamed.ImageRequestBuilder;
import unnamed.HierarchyBuilder;
import unnamed.ThemeManager;

public class TextDetailDocumentsCell extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView badgeView;
    private SimpleDraweeView thumbView;
    private AnimCheckBox checkBox;

    public TextDetailDocumentsCell(Context context) {
        super(context);

        titleView = new TextView(context);
        titleView.setTextColor(ThemeManager.getColor("listTitle"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT);
        addView(titleView);
        // The cast is valid only after addView. A child added without params gets FrameLayout's
        // default params, which this block then edits.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = AppUtils.dp(10);
        // 71dp clears the icon slot: 16dp margin plus 40dp icon leaves 15dp of gap before the
        // text.
        layoutParams.leftMargin = AppUtils.dp(71);
        layoutParams.rightMargin = AppUtils.dp(16);
        layoutParams.gravity = Gravity.LEFT;
        titleView.setLayoutParams(layoutParams);

        subtitleView = new TextView(context);
        subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setSingleLine(true);
        subtitleView.setGravity(Gravity.LEFT);
        addView(subtitleView);
        layoutParams = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // 35dp places the 13dp subtitle under the 16dp title, whose top margin is 10dp.
        layoutParams.topMargin = AppUtils.dp(35);
        layoutParams.leftMargin = AppUtils.dp(71);
        layoutParams.rightMargin = AppUtils.dp(16);
        layoutParams.gravity = Gravity.LEFT;
        subtitleView.setLayoutParams(layoutParams);

        badgeView = new TextView(context);
        badgeView.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.blue));
        badgeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setSingleLine(true);
        badgeView.setTextColor(0xffffffff);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(badgeView);
        layoutParams = (FrameLayout.LayoutParams) badgeView.getLayoutParams();
        layoutParams.width = AppUtils.dp(40);
        layoutParams.height = AppUtils.dp(40);
        layoutParams.leftMargin = AppUtils.dp(16);
        layoutParams.rightMargin = AppUtils.dp(0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        badgeView.setLayoutParams(layoutParams);

        // Same size, margin and gravity as the badge, so the two occupy one slot. The thumbnail is
        // added later, so it draws on top when both are visible.
        thumbView = new SimpleDraweeView(context);
        addView(thumbView);
        layoutParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        layoutParams.width = AppUtils.dp(40);
        layoutParams.height = AppUtils.dp(40);
        layoutParams.leftMargin = AppUtils.dp(16);
        layoutParams.rightMargin = AppUtils.dp(0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        thumbView.setLayoutParams(layoutParams);

        checkBox = new AnimCheckBox(context);
        checkBox.setStrokeColor(AppUtils.getThemeColors(context)[0]);
        checkBox.setCircleColor(AppUtils.getThemeColors(context)[0]);
        checkBox.setStrokeWidth(AppUtils.dp(1.5f));
        // Starts GONE, so no checkbox space shows until setChecked(true) is first called.
        checkBox.setVisibility(GONE);
        addView(checkBox);
        layoutParams = (FrameLayout.LayoutParams) checkBox.getLayoutParams();
        layoutParams.width = AppUtils.dp(22);
        layoutParams.height = AppUtils.dp(22);
        layoutParams.topMargin = AppUtils.dp(34);
        // A left margin of 38dp plus a 22dp width reaches 60dp, past the icon's right edge at
        // 56dp. Its top at 34dp extends below the vertically centered 40dp icon, so it sits over
        // the icon's lower-right corner.
        layoutParams.leftMargin = AppUtils.dp(38);
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.LEFT;
        checkBox.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent. Height is always 64dp, which the fixed margins above are laid
        // out against.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppUtils.dp(64), MeasureSpec.EXACTLY));
    }

    /**
     * A null type hides the badge. The thumbnail is hidden only when there is no thumb path and
     * resId is 0. A non-null thumb path takes priority and is loaded as a file URI. Otherwise the
     * resource id is shown directly.
     */
    public void setTextAndValueAndTypeAndThumb(String text, String value, String type, String thumb, int resId) {
        titleView.setText(text);
        subtitleView.setText(value);
        if (type != null) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(type);
        } else {
            badgeView.setVisibility(GONE);
        }
        if (thumb == null && resId == 0) {
            thumbView.setVisibility(GONE);
        } else {
            if (thumb != null) {
                ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder();
                imageRequestBuilder.uri = Uri.fromFile(new File(thumb));
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                // The placeholder is the badge's left compound drawable (index 0 of
                // getCompoundDrawables).
                hierarchyBuilder.setPlaceholderImage(badgeView.getCompoundDrawables()[0]);
                imageRequestBuilder.setHierarchy(hierarchyBuilder).into(thumbView);
            } else {
                thumbView.setImageResource(resId);
            }
            thumbView.setVisibility(VISIBLE);
        }
    }

    /**
     * The checkbox is made visible before a check so the change can animate. After an uncheck it
     * becomes INVISIBLE rather than GONE, which is its initial state.
     */
    public void setChecked(boolean checked, boolean animated) {
        if (checked) {
            checkBox.setVisibility(VISIBLE);
        }
        checkBox.setChecked(checked, animated);
        if (!checked) {
            checkBox.setVisibility(INVISIBLE);
        }
    }
}
