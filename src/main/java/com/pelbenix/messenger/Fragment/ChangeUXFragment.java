/*
 * A settings screen for choosing one of three UI styles (0, 1, 2). It shows a preview image and
 * description for each. Selection only updates the local uxStyle field and the preview. Nothing is
 * saved until the done item is tapped. Done with a changed style persists it and several related
 * preferences, then restarts the activity. Done with the same style, or the back item, just pops
 * the fragment. onAttach must run before onCreateView, because the view setup uses the activity it
 * stores.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.SettingsFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.SegmentedGroup;

import unnamed.ActionBarMenuListener;
import unnamed.AppSettings;
import unnamed.AppMode;
import unnamed.BaseFragment;
import unnamed.Preferences;
import unnamed.CategoryManager;
import unnamed.FeatureSet;
import unnamed.LayoutParamsFactory;
import unnamed.ThemeManager;

public class ChangeUXFragment extends BaseFragment {

    public static final String TAG = ChangeUXFragment.class.getSimpleName();
    /**
     * Set in onAttach. The cast throws ClassCastException if the fragment is attached to an
     * activity other than MainActivity.
     */
    MainActivity activity;
    /**
     * The pending style. It is initialized from SmsApp.appStyle in onCreateView, changed by the
     * radio listener, and compared against appStyle on done.
     */
    int uxStyle;
    @BindView(R.id.iv_ux)
    ImageView iv_ux;
    @BindView(R.id.rb_ux1)
    RadioButton rb_ux1;
    @BindView(R.id.rb_ux2)
    RadioButton rb_ux2;
    @BindView(R.id.rb_ux3)
    RadioButton rb_ux3;
    @BindView(R.id.segment_group_ux)
    SegmentedGroup segment_group_ux;
    @BindView(R.id.tv_ux_description)
    TextView tv_ux_description;
    @BindView(R.id.ln_ux)
    LinearLayout ln_ux;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;

    public ChangeUXFragment() {
    }

    public static ChangeUXFragment newInstance() {
        return new ChangeUXFragment();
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
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.change_ux_layout, container, false);
        ButterKnife.bind(this, layout);

        // createActionBar must run before actionBar is used below.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.ChangeUx));
        actionBar.createMenu().addItem(1, R.drawable.ic_done);
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Id -1 is the back item. Id 1 is the done item added above.
                if (id == -1)
                    activity.getSupportFragmentManager().popBackStack();
                else if (id == 1) {
                    // SmsApp.appStyle is updated in memory before the preferences are written.
                    if (uxStyle != SmsApp.appStyle) {
                        SmsApp.appStyle = uxStyle;
                        Preferences.init();
                        Preferences.put("APP_STYLE", uxStyle);
                        Preferences.init();
                        Preferences.put("CHANGE_UX", true);

                        // In mode two the user category flag is cleared and the selection is
                        // forced to category id 2. If another category was selected, the selected
                        // position moves to category 2's place first, before the id changes.
                        if (AppMode.isModeTwo()) {
                            Preferences.init();
                            Preferences.put("CategoryEnabeldByUser", false);
                            if (CategoryManager.getSelectedCategoryId() != 2) {
                                CategoryManager.setSelectedCategoryPosition(CategoryManager.getSelectedCategoryIndex());
                                CategoryManager.setSelectedCategoryId(2);
                            }
                        } else {
                            Preferences.init();
                            // Outside mode two, the flag is set from the debugLogging setting
                            // rather than a constant.
                            Preferences.put("CategoryEnabeldByUser", AppSettings.getInstance().debugLogging);
                        }
                        // Tab defaults are reset only for styles 0 and 1. Each tab's preference is
                        // written only when its feature is enabled.
                        if (uxStyle == 0 || uxStyle == 1) {
                            FeatureSet featureSet = AppSettings.getInstance().featureSet;
                            if (featureSet.contactsTab) {
                                Preferences.init();
                                Preferences.put("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault);
                            }
                            if (featureSet.sdpTabEnabled) {
                                Preferences.init();
                                Preferences.put("SHOW_SDP_TAB", featureSet.sdpTabDefault);
                            }
                            if (AppSettings.getInstance().debugBuild && featureSet.dialPadTab) {
                                Preferences.init();
                                Preferences.init();
                                // Writes back the stored value, or callsTabDefault when none is
                                // stored. The effect is that the key is always present afterwards.
                                boolean showCall = Preferences.get("SHOW_CALLS_TAB", featureSet.callsTabDefault);
                                Preferences.put("SHOW_CALLS_TAB", showCall);
                            }
                        }
                        // The activity is restarted so the new style and tab preferences take
                        // effect.
                        SettingsFragment.restartActivity(activity);
                    } else
                        activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Inserted at index 0 so the action bar sits above the inflated content. -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        layout.addView(actionBar, 0, LayoutParamsFactory.createLinear(-1, -2));

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        tv_ux_description.setTextColor(ThemeManager.getColor("defaultTitle"));
        segment_group_ux.setTintColor(ThemeManager.getColor("widgetActivate"));
        rb_ux1.setTypeface(SmsApp.digitRegularFont);
        rb_ux2.setTypeface(SmsApp.digitRegularFont);
        rb_ux3.setTypeface(SmsApp.digitRegularFont);

        uxStyle = SmsApp.appStyle;
        // A style outside 0–2 leaves the image, description and radio buttons unset. The radio is
        // checked here before the listener below is attached, so this initial check does not pass
        // through it.
        switch (uxStyle) {
            case 0:
                iv_ux.setImageResource(R.drawable.ux1);
                tv_ux_description.setText(getResources().getString(R.string.UX1Description));
                rb_ux1.setChecked(true);
                break;
            case 1:
                iv_ux.setImageResource(R.drawable.ux2);
                tv_ux_description.setText(getResources().getString(R.string.UX2Description));
                rb_ux2.setChecked(true);
                break;
            case 2:
                iv_ux.setImageResource(R.drawable.ux3);
                tv_ux_description.setText(getResources().getString(R.string.UX3Description));
                rb_ux3.setChecked(true);
                break;
        }
        segment_group_ux.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Only the preview and uxStyle change here. Saving waits for the done item.
                    switch (checkedId) {
                        case R.id.rb_ux1:
                            iv_ux.setImageResource(R.drawable.ux1);
                            tv_ux_description.setText(getResources().getString(R.string.UX1Description));
                            uxStyle = 0;
                            break;
                        case R.id.rb_ux2:
                            iv_ux.setImageResource(R.drawable.ux2);
                            tv_ux_description.setText(getResources().getString(R.string.UX2Description));
                            uxStyle = 1;
                            break;
                        case R.id.rb_ux3:
                            iv_ux.setImageResource(R.drawable.ux3);
                            tv_ux_description.setText(getResources().getString(R.string.UX3Description));
                            uxStyle = 2;
                            break;
                    }
                }
            });

        ln_ux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return layout;
    }
}
