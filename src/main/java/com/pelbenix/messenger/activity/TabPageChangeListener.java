package com.pelbenix.messenger.activity;

import android.support.v4.view.ViewPager;

/**
 * Tab strip of the tabs layout (mode 0): a page change shows the FAB that fits the new tab.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        activity.updateFab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
