/*
 * Keeps the intro screen's five-dot page indicator and its next and skip buttons in step with the
 * pager. Each time a page becomes selected, it fills that page's dot, empties the dots beside it,
 * and shows or hides the two buttons. Every view is reached through static accessors on the
 * activity held in the field, so the listener keeps no state of its own besides that reference.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.IntroActivity;

public final class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Activity whose views are changed; set once in the constructor and read on every page
     * selection.
     */
    final IntroActivity activity;

    public IntroPageChangeListener(IntroActivity instance) {

        activity = instance;
    }

    /**
     * Scroll progress is not needed, because the indicator only changes once a page is fully
     * selected.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Handles page indexes 0 to 4; any other index falls to default and changes nothing. Only the
     * dots next to the new page are reset. For example, selecting 2 fills dot 3 and empties dots 2
     * and 4, and dots 1 and 5 are left as they were. This is enough when the user moves one page
     * at a time.
     */
    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            case 0:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);

                AppUtils.setBackground(IntroActivity.getDot1(activity), AppUtils.getDrawable(R.drawable.point_fill));
                AppUtils.setBackground(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                break;
            case 1:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);

                AppUtils.setBackground(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.point_fill));
                AppUtils.setBackground(IntroActivity.getDot1(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                AppUtils.setBackground(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                break;
            case 2:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);

                AppUtils.setBackground(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.point_fill));
                AppUtils.setBackground(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                AppUtils.setBackground(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                break;
            case 3:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);

                AppUtils.setBackground(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.point_fill));
                AppUtils.setBackground(IntroActivity.getDot5(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                AppUtils.setBackground(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                break;
            // On the last page, next and skip become INVISIBLE, so they keep their layout space.
            // Every earlier page sets them VISIBLE again, so going back restores them.
            case 4:
                IntroActivity.getNextButton(activity).setVisibility(View.INVISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.INVISIBLE);

                AppUtils.setBackground(IntroActivity.getDot5(activity), AppUtils.getDrawable(R.drawable.point_fill));
                AppUtils.setBackground(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.point_no_fill));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
