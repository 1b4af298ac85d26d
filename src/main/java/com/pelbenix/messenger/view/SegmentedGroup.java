/*
 * Styles every RadioButton child with a rounded, state-aware background and a checked-aware text
 * colour, both built from tintColor. Styling runs once after inflation and again on each
 * setTintColor call, so buttons added later stay unstyled until the next setTintColor.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as a row of segmented buttons: the checked one filled with the tint colour,
 * the others outlined in it.
 */
public class SegmentedGroup extends RadioGroup {

    private int tintColor = 0xff33b5e5;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only once inflation finishes, so styling any earlier would find
        // none.
        updateBackground();
    }

    public void setTintColor(int color) {
        tintColor = color;
        updateBackground();
    }

    private GradientDrawable segment(boolean checked) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5 * density);
        // The stroke is the density rounded but never below one pixel: density 0.75 gives 1, and
        // density 2.625 gives 3.
        drawable.setStroke(Math.max(1, Math.round(density)), tintColor);
        drawable.setColor(checked ? tintColor : Color.TRANSPARENT);
        return drawable;
    }

    private void updateBackground() {
        // States match in order, so the checked entry must come before the empty set, which
        // matches any state. Checked text is white, and the rest use tintColor.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, tintColor});
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                // Each button gets its own StateListDrawable and fresh segments. The empty-state
                // entry goes last for the same first-match reason.
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_checked}, segment(true));
                background.addState(new int[0], segment(false));
                child.setBackground(background);
                ((RadioButton) child).setButtonDrawable(null);
                ((RadioButton) child).setTextColor(textColors);
            }
        }
    }
}
