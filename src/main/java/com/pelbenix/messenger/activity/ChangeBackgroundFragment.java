/*
 * A chat background picker built in code. onCreateView lays out ten square thumbnails in a
 * three-column grid, points iv3..iv12 at them, and starts ChangeBackgroundLoader, which fills them
 * in order by reading and advancing counter through the static helpers. A tap writes the choice to
 * Preferences and pops the screen. The host must be a MainActivity, because onAttach casts the
 * context to it.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelbenix.messenger.R;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChangeBackgroundLoader;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.ThemeManager;

/**
 * Chat background picker opened from Appearance: ten built-in backgrounds, their thumbnails
 * decoded one after another by ChangeBackgroundLoader into iv3..iv12. A tap stores the background
 * (CHAT_IMAGE_STATUS 1 with its CHAT_IMAGE_RESOURCE, or status 0 for the default one), which
 * the chat screens read, and closes the screen.
 */
public class ChangeBackgroundFragment extends BaseFragment {

    public static final String TAG = ChangeBackgroundFragment.class.getSimpleName();
    /** The drawable shown by slot 3; slots 4..12 follow it in order, as in ChangeBackgroundLoader. */
    private static final int FIRST_BACKGROUND = 2131230843;
    MainActivity activity;
    /**
     * Public so ChangeBackgroundLoader can set images into them; they follow the grid order, with
     * iv3 first.
     */
    public ImageView iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, iv11, iv12;
    /** The slot the next finished thumbnail goes into. */
    private int counter = 3;

    public static ChangeBackgroundFragment newInstance() {
        return new ChangeBackgroundFragment();
    }

    /**
     * Static accessors give ChangeBackgroundLoader access to the private counter.
     */
    public static int getCounter(ChangeBackgroundFragment fragment) {
        return fragment.counter;
    }

    /**
     * Each call moves on to the next slot, for example from 3 to 4 once iv3 is filled.
     */
    public static void nextCounter(ChangeBackgroundFragment fragment) {
        fragment.counter++;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity context is cast to MainActivity, so a different host activity throws
        // ClassCastException.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.background_title));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Only id -1 is handled here, and it goes back.
                if (id == -1) {
                    navigateBack();
                }
            }
        });
        layout.addView(actionBar, LayoutParamsFactory.createLinear(-1, -2));

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        ImageView[] slots = new ImageView[10];
        int size = AppUtils.dp(100);
        for (int i = 0; i < slots.length; i++) {
            // Ids are taken one after another, so slot i shows FIRST_BACKGROUND + i, and i = 0 is
            // the default background.
            final int resId = FIRST_BACKGROUND + i;
            slots[i] = new ImageView(activity);
            slots[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBackground(resId);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each cell is 100 dp square with 4 dp on every side, so a row of three is about 324
            // dp wide.
            params.width = size;
            params.height = size;
            params.setMargins(AppUtils.dp(4), AppUtils.dp(4), AppUtils.dp(4), AppUtils.dp(4));
            grid.addView(slots[i], params);
        }
        iv3 = slots[0]; iv4 = slots[1]; iv5 = slots[2]; iv6 = slots[3]; iv7 = slots[4];
        iv8 = slots[5]; iv9 = slots[6]; iv10 = slots[7]; iv11 = slots[8]; iv12 = slots[9];
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(grid);
        // Height 0 with weight 1 gives the scroll view all the space below the action bar.
        layout.addView(scrollView, LayoutParamsFactory.createLinear(-1, 0, 1.0f));

        // Reset before the loader starts, so a recreated view fills from iv3 again.
        counter = 3;
        // The loader starts only after iv3..iv12 exist, because it writes into them.
        new ChangeBackgroundLoader(this, (byte) 0).execute();
        return layout;
    }

    /** The default background is status 0, any other built-in one status 1 with its resource. */
    void selectBackground(int resId) {
        Preferences.init();
        // Only the first resource counts as the default (status 0) and every other slot stores 1;
        // the resource id is stored in both cases.
        Preferences.put("CHAT_IMAGE_STATUS", resId == FIRST_BACKGROUND ? 0 : 1);
        Preferences.put("CHAT_IMAGE_RESOURCE", resId);
        Preferences.put("OVERRIDE_THEME_WALLPAPER", true);
        navigateBack();
    }

    public void navigateBack() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
