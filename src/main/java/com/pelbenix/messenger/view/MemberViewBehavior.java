/*
 * A CoordinatorLayout behavior that moves a HeaderView child vertically as the AppBarLayout it
 * depends on scrolls. On each app bar change, onDependentViewChanged works out how far the bar has
 * collapsed as a fraction of its total scroll range. From that fraction, the theme's toolbar
 * height and two dimension resources, it derives the child's Y and reapplies its margins. The
 * dimension values are read on first use and cached in fields. Before Lollipop the child is also
 * hidden at full collapse and shown again otherwise.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelbenix.messenger.R;

public class MemberViewBehavior extends CoordinatorLayout.Behavior {

    private Context context;
    private int rightMargin;
    private int topMargin;
    private int leftMargin;
    private boolean isHidden;
    private int collapseOffset;

    public MemberViewBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        HeaderView headerView = (HeaderView) child;
        // Zero means not yet loaded, so each dimension is read once and cached; a resource that
        // resolves to 0 would be reread on every call.
        if (rightMargin == 0) {
            rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.memberview_margin);
        }
        if (topMargin == 0) {
            topMargin = context.getResources().getDimensionPixelOffset(R.dimen.memberview_margin);
        }
        if (collapseOffset == 0) {
            collapseOffset = context.getResources().getDimensionPixelOffset(R.dimen.memberview_offset);
        }

        AppBarLayout header = (AppBarLayout) dependency;
        int expandRange = header.getTotalScrollRange();
        // factor is 0 when the bar is fully expanded and 1 when fully collapsed; for example, a Y
        // of -150 with a scroll range of 300 gives 0.5.
        float factor = Math.abs(dependency.getY()) / (float) expandRange;

        // Starting point: the child's bottom aligned with the app bar's bottom edge.
        float translationX = dependency.getY() + dependency.getHeight() - headerView.getHeight();
        float heightToolbar = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            heightToolbar = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        // At factor 1 this centres the child in a toolbar-high strip ending at the bar's bottom,
        // while the collapseOffset lift below applies fully at factor 0 and fades to nothing at 1.
        translationX -= ((heightToolbar - headerView.getHeight()) * factor) / 2;
        translationX -= collapseOffset * (1 - factor);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        layoutParams.leftMargin = leftMargin;
        headerView.setLayoutParams(layoutParams);
        headerView.setY(translationX);
        // isHidden makes setVisibility run only when crossing full collapse, not on every scroll
        // step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isHidden && factor < 1) {
                headerView.setVisibility(View.VISIBLE);
                isHidden = false;
            } else if (!isHidden && factor == 1) {
                headerView.setVisibility(View.GONE);
                isHidden = true;
            }
        }
        return true;
    }
}
