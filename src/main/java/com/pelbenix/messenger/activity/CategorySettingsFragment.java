/*
 * Settings screen for the category feature. A switch stored under the Preferences key
 * "CategoryEnabeldByUser" turns the feature on or off, and a "my categories" card is shown only
 * while it is on. Toggling the switch saves the value and posts CategoryEnabledEvent and
 * CategoriesUpdatedEvent. Tapping the card opens MyCategoriesFragment through MainActivity after a
 * short delay, and the action bar's back item pops the activity's back stack.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.ActionBarMenuListener;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CategoriesUpdatedEvent;
import unnamed.CategoryEnabledEvent;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.ThemeManager;

public class CategorySettingsFragment extends BaseFragment {
    public static final String TAG = CategorySettingsFragment.class.getSimpleName();
    /**
     * Set in onAttach, which runs before onCreateView, so onCreateView can build the action bar
     * with it.
     */
    MainActivity mainActivity;
    private View contentView;


    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;

    @BindView(R.id.cardview_enable_category)
    CardView cardview_enable_category;
    @BindView(R.id.cardview_my_category)
    CardView cardview_my_category;

    @BindView(R.id.tvCategoryEnabled)
    TextView tvCategoryEnabled;
    @BindView(R.id.tvMyCategories)
    TextView tvMyCategories;
    @BindView(R.id.swCategoryEnabled)
    Switch swCategoryEnabled;
    @BindView(R.id.ln_category_enabled)
    LinearLayout lnCategoryEnabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The hosting activity must be a MainActivity; any other Activity makes this cast
            // throw ClassCastException.
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static CategorySettingsFragment newInstance() {
        CategorySettingsFragment fragment = new CategorySettingsFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout frameLayout = (LinearLayout) inflater
                .inflate(R.layout.fragment_category_settings, container, false);
        ButterKnife.bind(this, frameLayout);
        // actionBar is used only after createActionBar(mainActivity) has run, and is then inserted
        // at the top of the inflated layout.
        createActionBar(mainActivity);
        actionBar.setTitle(mainActivity.getString(R.string.CategorySettings));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Only id -1 is handled, as back. It pops the activity's back stack and logs any
                // failure instead of crashing.
                if (id == -1) {
                    try {
                        mainActivity.getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        AppUtils.logError(CategorySettingsFragment.class, "initViews->ivBack");
                    }
                }
            }
        });
        // Index 0 puts the action bar above the inflated content; a height of -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        frameLayout.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, -2));
        return frameLayout;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;

        // Colours come from ThemeManager by key and are applied each time the view is created.
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview_enable_category.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_my_category.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        tvCategoryEnabled.setTextColor(ThemeManager.getColor("cardviewText"));
        tvMyCategories.setTextColor(ThemeManager.getColor("cardviewText"));

        // Card visibility and the switch below read the same preference, defaulting to AppSettings
        // debugLogging when nothing is saved, so the two start out consistent.
        cardview_my_category.setVisibility(Preferences.getInstance().getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().debugLogging)? View.VISIBLE: View.GONE);
        cardview_my_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyCategoriesFragment fragment = new MyCategoriesFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                Handler handler = new Handler();
                // The replacement runs 250 ms later on this Handler's thread, the UI thread where
                // onClick runs, and the bundle it carries is empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.replaceFragmentWithAnimation(fragment, "MY_CATEGORIES_TAG", "MY_CATEGORIES_TAG");
                    }
                }, 250);
            }
        });
        swCategoryEnabled.setChecked(Preferences.getInstance().getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().debugLogging));
        swCategoryEnabled.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // The choice is saved first, then the card is shown or hidden and
                // CategoryEnabledEvent carries the new state. CategoriesUpdatedEvent follows in
                // both cases.
                Preferences.getInstance().putValue("CategoryEnabeldByUser", checked);
                if (checked) {
                    cardview_my_category.setVisibility(View.VISIBLE);
                    SmsApp.getImageLoader().post(new CategoryEnabledEvent(true, false));
                } else {
                    cardview_my_category.setVisibility(View.GONE);
                    SmsApp.getImageLoader().post(new CategoryEnabledEvent(false, false));
                }
                SmsApp.getImageLoader().post(new CategoriesUpdatedEvent());
            }
        });
    }
}
