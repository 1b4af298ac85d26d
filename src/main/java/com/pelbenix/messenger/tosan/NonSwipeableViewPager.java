/*
 * A ViewPager that ignores every touch, so the user cannot swipe it, and that moves only when
 * setCurrentItem is called. Through reflection it swaps ViewPager's private scroller for a
 * FixedDurationScroller, which sets how long those programmatic page changes take.
 */
package com.pelbenix.messenger.tosan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import unnamed.FixedDurationScroller;

/**
 * A ViewPager that the user cannot swipe: pages change only through setCurrentItem, with the
 * fixed-duration scroll of FixedDurationScroller.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // mScroller is private to ViewPager. If the field cannot be found or set, the
            // exception is printed and the default scroller stays, so paging still works at the
            // normal speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(this, getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting lets the pages' children keep their own touches, and returning false
        // from onTouchEvent as well means a drag never turns the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
