package com.pelbenix.messenger.activity;

import android.support.v4.view.ViewPager;

/**
 * Pager of the bottom navigation (mode 1, which has no FAB): a page change selects the matching bottom tab.
 */
final class BottomNavPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    BottomNavPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        activity.bottomNavigation.setCurrentItem(position, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
