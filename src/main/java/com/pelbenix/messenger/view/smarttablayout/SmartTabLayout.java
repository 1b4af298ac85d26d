/*
 * Keeps a TabStrip child in step with a ViewPager. setViewPager builds one tab per adapter page
 * and registers a single PageListener. That listener moves the strip's indicator, scrolls so the
 * current tab stays centred, marks the selected tab and forwards each callback to the caller's
 * listener. The tab provider and even distribution take effect only at the next setViewPager call.
 */
package com.pelbenix.messenger.view.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Interpolators;
import unnamed.TabViewProvider;

/**
 * A strip of tabs, one a page of a ViewPager, with an indicator under the selected tab that follows
 * the pager while it scrolls; tapping a tab selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;
    private TabViewProvider tabViewProvider;
    /**
     * The caller's listener hears every pager callback after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so it can be removed from the old pager when another is attached.
     */
    private final PageListener pageListener = new PageListener();
    private boolean distributeEvenly;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to full width when the tabs are narrower, which
        // lets evenly distributed tabs share that width.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabViewProvider provider) {
        tabViewProvider = provider;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setIndicationInterpolator(Interpolators interpolator) {
        strip.interpolator = interpolator;
        strip.invalidate();
    }

    /**
     * The thickness, in pixels, of the indicator drawn at the strip's bottom edge.
     */
    public void setIndicatorTickness(int thickness) {
        strip.indicatorThickness = thickness;
        strip.invalidate();
    }

    /**
     * Colours are picked by tab position and cycle: with two colours, tabs 0 and 2 use the first.
     */
    public void setSelectedIndicatorColors(int... colors) {
        strip.indicatorColors = colors;
        strip.invalidate();
    }

    /**
     * Divider colours cycle the same way, and an array whose first entry is 0 turns dividers off.
     */
    public void setDividerColors(int... colors) {
        strip.dividerColors = colors;
        strip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public View getTabAt(int position) {
        return strip.getChildAt(position);
    }

    public void setViewPager(ViewPager pager) {
        // The old tabs and old listener go first, so a second call leaves no tabs or callbacks
        // from the previous pager.
        strip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // Without a pager or an adapter, the strip stays empty.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabViewProvider != null) {
                tab = tabViewProvider.createTabView(strip, i, adapter);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(adapter.getPageTitle(i));
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                text.setPadding(pad, 0, pad, 0);
                tab = text;
            }
            // Evenly distributed tabs get width 0 with weight 1, so they split the strip's width
            // equally; otherwise each tab is as wide as its content.
            if (distributeEvenly) {
                strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else {
                strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            // The click reads the viewPager field at the moment it happens.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tab.setSelected(i == pager.getCurrentItem());
        }
        // Places the indicator under the current page before any scroll event arrives.
        strip.onScrolled(pager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab in the viewport, shifted by offset tab widths. A tab at left 300 and
        // width 100, in a view 400 wide at offset 0, gives 300 - 150 = 150, which puts the tab's
        // centre at 350, the middle of the viewport.
        int x = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        // Negative positions, which occur near the first tabs, clamp to 0.
        scrollTo(Math.max(0, x), 0);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the scroll, and positionOffset is its fraction
            // toward the next page, from 0 up to but not including 1.
            strip.onScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The selected state moves to the tab of the new page, and to that tab alone.
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row of tabs; draws the dividers between them and the indicator at the bottom. */
    private static final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Decides how far each indicator edge has moved toward the next tab during a scroll.
         */
        Interpolators interpolator = Interpolators.DEFAULT;
        int indicatorThickness;
        int[] indicatorColors = {Color.WHITE};
        int[] dividerColors = {};
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw while this flag is set, and the dividers and indicator are
            // drawn there.
            setWillNotDraw(false);
            // The default indicator thickness is two density-scaled pixels.
            indicatorThickness = (int) (2 * getResources().getDisplayMetrics().density);
        }

        void onScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (dividerColors.length > 0 && dividerColors[0] != 0) {
                // Each tab except the last gets a one-pixel divider at its right edge, spanning
                // the middle half of the height.
                for (int i = 0; i < count - 1; i++) {
                    paint.setColor(dividerColors[i % dividerColors.length]);
                    View tab = getChildAt(i);
                    canvas.drawRect(tab.getRight(), getHeight() / 4f, tab.getRight() + 1, getHeight() * 3 / 4f, paint);
                }
            }
            View selected = getChildAt(position);
            // A position past the last tab, or an empty colour array, draws no indicator.
            if (selected == null || indicatorColors.length == 0) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(position + 1);
            // While offset is above 0, each edge moves toward the matching edge of the next tab.
            // With tab 0 at 0..100, tab 1 at 100..250 and both interpolator values at 0.5, the
            // indicator spans 50 to 175.
            if (offset > 0 && next != null) {
                left += (next.getLeft() - left) * interpolator.getLeftEdge(offset);
                right += (next.getRight() - right) * interpolator.getRightEdge(offset);
            }
            // The colour follows position, so it changes only when the scroll passes on to the
            // next page.
            paint.setColor(indicatorColors[position % indicatorColors.length]);
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), paint);
        }
    }
}
