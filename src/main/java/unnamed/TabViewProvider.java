package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the tab view of one page for a SmartTabLayout.
 */
public interface TabViewProvider {
    View createTabView(ViewGroup container, int position, PagerAdapter adapter);
}
