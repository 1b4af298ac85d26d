/*
 * Serves a fixed list of prebuilt page views to a ViewPager, with one image resource per position.
 * The page object is the view itself, so isViewFromObject compares by identity. instantiateItem
 * loads the page's image and adds the view, while destroyItem only removes it, and the view stays
 * in the list for reuse.
 */
package com.pelbenix.messenger.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelbenix.messenger.R;

import java.util.ArrayList;

import unnamed.AppUtils;

final class IntroPagerAdapter extends PagerAdapter {
    final IntroActivity activity;
    final ArrayList views;
    final int[] imageResIds;

    IntroPagerAdapter(IntroActivity activity, ArrayList views, int[] imageResIds) {
        this.activity = activity;
        this.views = views;
        this.imageResIds = imageResIds;
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // The bitmap is reloaded, scaled to AppUtils.screenSize, each time a page is instantiated.
        // If loading or adding fails, the error is printed and reported with the position, and the
        // view is still returned even if it was never added.
        try {
            ((ImageView) ((View) views.get(position)).findViewById(R.id.iv_ScaleType)).
                    setImageBitmap(AppUtils.loadScaledBitmap(null, AppUtils.getResourceUri(imageResIds[position]), AppUtils.screenSize.x, AppUtils.screenSize.y, true, false));
            ((ViewPager) container).addView((View) views.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportErrorDelayed(new Exception("IntroActivity->instantiateItem->" + position + " ** "+ e.getMessage()));
        }
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
