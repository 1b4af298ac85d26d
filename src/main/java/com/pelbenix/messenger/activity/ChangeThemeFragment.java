/*
 * A theme picker. onCreateView copies each theme's primary colour into themeColors and finds the
 * current theme's index. It then builds a pager whose adapter reads those values through the
 * static accessors; the pager holds LOOPS copies of the theme list and starts in the middle copy
 * at the current theme. Paging updates the name label and fades the neighbouring pages, and Done
 * maps the page back to a theme index by modulo and applies that theme. The host must be a
 * MainActivity, and the page counts and the modulo use the theme count as their base.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.JazzyViewPager;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import unnamed.ActionBarMenuListener;
import unnamed.BaseFragment;
import unnamed.ChangeThemePagerAdapter;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.ThemeManager;

/**
 * Theme picker opened from Appearance: a looping pager shows a preview page per theme in its
 * primary colour. Done applies the centred theme, marks CHANGE_THEME and restarts the activity.
 */
public class ChangeThemeFragment extends BaseFragment {

    public static final String TAG = ChangeThemeFragment.class.getSimpleName();
    /** Each theme repeats this many times in the pager, so it can be swiped either way. */
    private static final int LOOPS = 100;
    MainActivity activity;
    public JazzyViewPager mJazzy;
    private TextView nameView;
    /**
     * One primary colour for each entry of ThemeManager.themes, in the same order; refilled on
     * each onCreateView.
     */
    private final ArrayList<Integer> themeColors = new ArrayList<>();
    /**
     * The index of the theme that was current when the view was built, or 0 if that theme is not
     * in the list.
     */
    private int selectedIndex;

    public static ChangeThemeFragment newInstance() {
        return new ChangeThemeFragment();
    }

    public static MainActivity getHostActivity(ChangeThemeFragment fragment) {
        return fragment.activity;
    }

    public static ArrayList<Integer> getThemeColors(ChangeThemeFragment fragment) {
        return fragment.themeColors;
    }

    public static int getThemeCount(ChangeThemeFragment fragment) {
        return fragment.themeColors.size();
    }

    /** The first page of the middle loop, where the pager starts. */
    public static int getPageOffset(ChangeThemeFragment fragment) {
        // With 5 themes this is 5 * 50 = 250, the first page of the 51st copy, leaving 250 pages
        // to swipe in either direction.
        return getThemeCount(fragment) * (LOOPS / 2);
    }

    public static int getSelectedIndex(ChangeThemeFragment fragment) {
        return fragment.selectedIndex;
    }

    public static int getLoopPageCount(ChangeThemeFragment fragment) {
        // For example, 5 themes give 500 pages.
        return getThemeCount(fragment) * LOOPS;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared first so a recreated view does not add a second set of colours.
        themeColors.clear();
        for (int i = 0; i < ThemeManager.themes.size(); i++) {
            themeColors.add(ThemeManager.readPrimaryColor(ThemeManager.themes.get(i)));
        }
        // indexOf returns -1 when the current theme is missing, and max turns that into the first
        // theme.
        selectedIndex = Math.max(0, ThemeManager.themes.indexOf(ThemeManager.getCurrentTheme()));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.change_color));
        actionBar.createMenu().addItem(1, R.drawable.ic_done);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                } else if (id == 1) {
                    // Unchanged: done only closes the screen.
                    int index = mJazzy.getCurrentItem() % getThemeCount(ChangeThemeFragment.this);
                    // Compared by reference, so only the same theme object counts as unchanged.
                    if (ThemeManager.themes.get(index) == ThemeManager.getCurrentTheme()) {
                        activity.getSupportFragmentManager().popBackStack();
                        return;
                    }
                    ThemeManager.applyTheme(ThemeManager.themes.get(index));
                    Preferences.init();
                    Preferences.put("CHANGE_THEME", true);
                    SettingsFragment.restartActivity(activity);
                }
            }
        });
        layout.addView(actionBar, LayoutParamsFactory.createLinear(-1, -2));

        nameView = new TextView(activity);
        nameView.setGravity(17);
        nameView.setTextColor(ThemeManager.getColor("defaultTitle"));
        layout.addView(nameView, LayoutParamsFactory.createLinear(-1, -2));

        mJazzy = new JazzyViewPager(activity);
        mJazzy.setClipChildren(false);
        mJazzy.setAdapter(new ChangeThemePagerAdapter(this, (byte) 0));
        // Set after the adapter so the pager has pages to move to; it lands on the current theme
        // in the middle copy.
        mJazzy.setCurrentItem(getPageOffset(this) + selectedIndex);
        // The label is set directly because the page change listener is added only after this.
        showName(selectedIndex);
        mJazzy.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The centred page comes forward; the others stay faded as the adapter made them.
                for (int p = position - 2; p <= position + 2; p++) {
                    View page = mJazzy.findViewForPosition(p);
                    if (page != null) {
                        ViewHelper.setAlpha(page, p == position ? 1.0f : 0.49f);
                    }
                }
                // Maps the page back to a theme index the same way Done does.
                showName(position % getThemeCount(ChangeThemeFragment.this));
            }
        });
        layout.addView(mJazzy, LayoutParamsFactory.createLinear(-1, 0, 1.0f));
        return layout;
    }

    private void showName(int index) {
        nameView.setText(ThemeManager.themes.get(index).getLocalizedName());
    }
}
