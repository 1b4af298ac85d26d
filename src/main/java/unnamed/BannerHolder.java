/*
 * Builds the banner row of the section list. It is a frame that fills the row's width and wraps
 * its height, holding an auto-scrolling pager that advances every 3000 ms and is sized from the
 * display width.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.pelbenix.messenger.app.SmsApp;

final class BannerHolder extends SectionHolder {
     AutoScrollViewPager bannerPager;
    final ServiceListAdapter2 adapter;

    BannerHolder(ServiceListAdapter2 listAdapter, FrameLayout frameLayout) {
        super(listAdapter, frameLayout);
        this.adapter = listAdapter;
        FrameLayout layout = frameLayout;
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        this.bannerPager = new AutoScrollViewPager(listAdapter.activity);
        this.bannerPager.setInterval(3000);
        this.bannerPager.setDirection(SmsApp.fontIndex);
        // The pager is as wide as the display and half as tall, so a 1080-pixel-wide display gives
        // a 1080×540 pager.
        layout.addView(this.bannerPager, new FrameLayout.LayoutParams(AppUtils.displaySize.x, (int)(((float) AppUtils.displaySize.x) * 0.5f)));
    }
}
