/*
 * Tabs are added in order into a horizontal LinearLayout; each tab is tabSize wide and fills the
 * height. A tap only reports its position to the delegate. The selection moves when the caller
 * calls selectTab, which marks the tab selected, redraws and scrolls the chosen tab into view.
 * onDraw paints an underline across the whole row and, on top of it, an indicator under the tab at
 * currentPosition. removeTabs clears the tabs and resets the selection to 0, so numbering starts
 * again from the next added tab.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A scrolling row of square icon tabs (the sticker panel's sets) with an underline and an indicator
 * under the selected tab; tapping a tab tells the delegate its position.
 */
public class ScrollSlidingTabStrip extends HorizontalScrollView {

    /** Told which tab was tapped. */
    public interface TabDelegate {
        void onTabSelected(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TabDelegate delegate;
    private int currentPosition;
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int indicatorHeight;
    private int underlineHeight = 2;
    private final int tabSize;

    public ScrollSlidingTabStrip(Context context) {
        super(context);
        // fillViewport stretches the container to at least the visible width, so the underline
        // spans the strip even when there are few tabs.
        setFillViewport(true);
        // The strip is a view group, so it needs this call for onDraw to run and paint the
        // underline and the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // Tabs are 52 dp wide: at density 2 each takes 104 px.
        tabSize = (int) (52 * getResources().getDisplayMetrics().density);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(TabDelegate delegate) {
        this.delegate = delegate;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void removeTabs() {
        tabsContainer.removeAllViews();
        currentPosition = 0;
    }

    private void addTab(ImageView tab) {
        // The position is the child count before the add, so tabs are numbered 0, 1, 2 in the
        // order they are added. The click listener captures that number, so it stays correct only
        // while tabs are never removed one by one.
        final int position = tabsContainer.getChildCount();
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onTabSelected(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabSize, LinearLayout.LayoutParams.MATCH_PARENT));
        // A new tab starts selected only if its number matches currentPosition, for example the
        // first tab after removeTabs.
        tab.setSelected(position == currentPosition);
    }

    public void addIconTab(Drawable drawable) {
        ImageView tab = new ImageView(getContext());
        tab.setImageDrawable(drawable);
        addTab(tab);
    }

    /** A tab whose icon is loaded from url (none when the url is empty). */
    public void addIconUrlTab(String url) {
        SimpleDraweeView tab = new SimpleDraweeView(getContext());
        if (!TextUtils.isEmpty(url)) {
            tab.setImageURI(Uri.parse(url));
        }
        addTab(tab);
    }

    public void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == currentPosition);
        }
        invalidate();
    }

    /** Selects the tab at position and scrolls so that the tab at scrollTo is in view. */
    public void selectTab(int position, int scrollTo) {
        // Out-of-range positions are ignored, and both the selection and the scroll stay as they
        // were.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = position;
        updateTabs();
        // scrollTo is clamped to an existing tab: with 5 tabs, a scrollTo of 9 scrolls to tab 4
        // and -1 scrolls to tab 0.
        View target = tabsContainer.getChildAt(Math.max(0, Math.min(scrollTo, tabsContainer.getChildCount() - 1)));
        // The strip scrolls only as far as it must. A target cut off on the left is aligned to the
        // left edge, one cut off on the right is aligned to the right edge, and a fully visible
        // tab causes no scroll. Example: width 400, scrollX 0, a target spanning 416 to 520
        // scrolls to 120.
        if (target.getLeft() < getScrollX()) {
            smoothScrollTo(target.getLeft(), 0);
        } else if (target.getRight() > getScrollX() + getWidth()) {
            smoothScrollTo(target.getRight() - getWidth(), 0);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline runs across the whole container, drawn in content coordinates, so it
        // scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // getChildAt returns null when currentPosition has no tab, for example with no tabs, and
        // then no indicator is drawn. The indicator is drawn after the underline so that it lies
        // over it.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        }
    }
}
