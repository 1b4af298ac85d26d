/*
 * Supplies the theme preview pages of a looping pager (mJazzy). getCount can exceed the number of
 * themes, so each position takes its colors from the position modulo the theme count. Each page
 * starts shrunk, faded and shifted, and only the page at the fragment's offset plus its selected
 * index is fully opaque. Views are stored on mJazzy by position, so destroyItem can find them
 * again.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChangeThemeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.view.OutlineContainer;
import com.nineoldandroids.view.ViewHelper;

public final class ChangeThemePagerAdapter extends PagerAdapter {
    final ChangeThemeFragment fragment;

    private ChangeThemePagerAdapter(ChangeThemeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public ChangeThemePagerAdapter(ChangeThemeFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = ChangeThemeFragment.getHostActivity(fragment).getLayoutInflater().inflate(2131493091, container, false);
        // Example: with 8 themes, position 19 uses color 19 % 8 = 3.
        view.findViewById(R.id.top).setBackgroundColor((Integer) ChangeThemeFragment.getThemeColors(fragment).get(position % ChangeThemeFragment.getThemeCount(fragment)));
        // The bubble gets a lighter tint: the theme color blended with 0xEEFFFFFF at a factor of
        // 0.54.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(AppUtils.blendColors(((Integer) ChangeThemeFragment.getThemeColors(fragment).get(position % ChangeThemeFragment.getThemeCount(fragment))).intValue(), 0xEEFFFFFF, 0.54f), PorterDuff.Mode.SRC_IN);
        view.findViewById(R.id.main_bubble).getBackground().setColorFilter(filter);
        ((TextView) view.findViewById(R.id.interlocutor_tv)).setTextColor(((Integer) ChangeThemeFragment.getThemeColors(fragment).get(position % ChangeThemeFragment.getThemeCount(fragment))).intValue());
        ((TextView) view.findViewById(R.id.message_tv)).setTextColor(((Integer) ChangeThemeFragment.getThemeColors(fragment).get(position % ChangeThemeFragment.getThemeCount(fragment))).intValue());
        MainActivity activity = ChangeThemeFragment.getHostActivity(fragment);
        // The screen width is measured the first time it is needed, when it is not set yet.
        if (ScreenMetrics.screenWidth <= 0) {
            ScreenMetrics.measure(activity);
        }
        // Shifts the page by a fifth of the screen width (0.4 / 2), e.g. 216 px on a 1080 px
        // screen.
        ViewHelper.setTranslationX(view, ScreenMetrics.screenWidth * 0.39999998f / 2f);
        ViewHelper.setScaleX(view, 0.7f);
        ViewHelper.setScaleY(view, 0.7f);
        ViewHelper.setAlpha(view, 0.48999998f);
        // Pages other than the selected one keep alpha 0.49.
        if (position == (ChangeThemeFragment.getPageOffset(fragment) + ChangeThemeFragment.getSelectedIndex(fragment))) {
            ViewHelper.setAlpha(view, 1.0f);
        }
        container.addView(view);
        fragment.mJazzy.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored for this position rather than the object that was passed in.
        container.removeView(fragment.mJazzy.findViewForPosition(position));
    }

    @Override
    public final int getCount() {
        return ChangeThemeFragment.getLoopPageCount(fragment);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A page may be wrapped in an OutlineContainer; in that case its first child is the object
        // returned by instantiateItem.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    @Override
    public final float getPageWidth(int position) {
        // Each page takes 60% of the pager width, which leaves the neighbouring pages partly
        // visible.
        return 0.6f;
    }
}
