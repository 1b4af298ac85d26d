package com.pelbenix.messenger.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Next button of the intro: moves the pager one page on.
 */
final class IntroNextClickListener implements View.OnClickListener {
    final IntroActivity activity;
    final ViewPager pager;

    IntroNextClickListener(IntroActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public final void onClick(View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
