package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that remembers the page view of each position, so a PagerAdapter can find it again
 * in destroyItem. outlineColor is the colour OutlineContainer draws around pages.
 */
public class JazzyViewPager extends ViewPager {
    public static int outlineColor = Color.WHITE;
    private final HashMap<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public View findViewForPosition(int position) {
        Object object = objects.get(position);
        if (object == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
