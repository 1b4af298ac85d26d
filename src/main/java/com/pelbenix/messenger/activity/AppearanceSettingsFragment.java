/*
 * Builds an appearance settings screen inside a host MainActivity. onCreateView inflates the
 * layout and colors every card, divider and label from ThemeManager by string key. It then wires
 * each row either to a fragment swap in R.id.composeFrame or to a switch, spinner or number
 * picker. Each control reads its start state from a Preferences key and writes the same key back
 * when changed; tab switches and the font choice then restart the activity, and the pin switches
 * post events through SmsApp.getImageLoader(). AppSettings and FeatureSet flags hide rows,
 * onAttach must fill the activity field before onCreateView, and goBack pops the host's back
 * stack.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Fragment.ChangeUXFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CustomTextView;
import com.pelbenix.messenger.view.TsNumberPicker;
import com.rey.material.widget.Switch;
import com.rey.material.widget.Switch.OnCheckedChangeListener;

import java.util.List;

import unnamed.AppSettings;
import unnamed.AppMode;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ColoredStringAdapter;
import unnamed.FeatureSet;
import unnamed.LayoutParamsFactory;
import unnamed.PinTitleChangedEvent;
import unnamed.Preferences;
import unnamed.PinnedVisibilityEvent;
import unnamed.ThemeManager;

/**
 * show and modify appearance settings
 */
public class AppearanceSettingsFragment extends BaseFragment{
    /**
     * Views injected by ButterKnife.bind in onCreateView; they stay null until that call, so only
     * code that runs after binding may touch them.
     */
    @BindView(R.id.cardview_change_ux)
    CardView cardview_change_ux;
    @BindView(R.id.divider_change_ux)
    View divider_change_ux;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    public static final String TAG = "AppearanceSettingsFragment";
    @BindView(R.id.cardview_font)
    CardView cardview_font;
    @BindView(R.id.cvTabSettings)
    CardView cvTabSettings;
    @BindView(R.id.cvPinSettings)
    CardView cvPinSettings;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;

    @BindView(R.id.tvCallTab)
    TextView tvCallTab;
    @BindView(R.id.tvContactsTab)
    TextView tvContactsTab;
    @BindView(R.id.tvSdpTab)
    TextView tvSdpTab;
    @BindView(R.id.tvPinEnabled)
    TextView tvPinEnabled;
    @BindView(R.id.tvPinTitleEnabled)
    TextView tvPinTitleEnabled;
    @BindView(R.id.tv_quick_conversation)
    TextView tv_quick_conversation;
    @BindView(R.id.tv_tab_settings)
    CustomTextView tv_tab_settings;
    @BindView(R.id.tv_pin_settings)
    CustomTextView tv_pin_settings;
    /**
     * Tab and pin switches kept as fields and assigned with findViewById inside onCreateView
     * rather than by ButterKnife; the quick conversation switch stays a local instead.
     */
    Switch callsTabSwitch,contactsTabSwitch,sdpTabSwitch,pinSwitch,pinTitleSwitch;
    /**
     * Host activity stored by onAttach; used for the action bar, every fragment transaction, the
     * size dialog and the font restart intent.
     */
    MainActivity activity;

    /**
     * Takes no arguments, so the fragment is created without a Bundle and builds all state from
     * Preferences and AppSettings in onCreateView.
     */
    public static AppearanceSettingsFragment newInstance() {
        return new AppearanceSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is cast to LinearLayout because the action bar is later inserted as its first
        // child with linear layout params, so the layout's root element must remain a LinearLayout
        // or this cast throws.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_appearance_setting, container, false);

        // Binding has to come before the coloring calls below, since every one of them uses a
        // @BindView field.
        ButterKnife.bind(this, view);
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview_change_ux.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_font.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cvTabSettings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cvPinSettings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));

        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider_change_ux.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        tvCallTab.setTextColor(ThemeManager.getColor("cardviewText"));
        tvContactsTab.setTextColor(ThemeManager.getColor("cardviewText"));
        tvSdpTab.setTextColor(ThemeManager.getColor("cardviewText"));
        tvPinEnabled.setTextColor(ThemeManager.getColor("cardviewText"));
        tvPinTitleEnabled.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_quick_conversation.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_tab_settings.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_pin_settings.setTextColor(ThemeManager.getColor("differentTitle"));


        // createActionBar fills the inherited actionBar field from the host activity, which is why
        // onAttach must already have run.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.app_setting));
        actionBar.setActionBarMenuOnItemClick(new unnamed.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, as the back item; any other menu id is ignored.
                switch (id) {
                    case -1:
                        goBack();
                        break;
                }
            }
        });
        // Index 0 places the bar above all inflated content, and MATCH_PARENT by WRAP_CONTENT
        // makes it span the width at its natural height.
        view.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout rlUx = (RelativeLayout) view.findViewById(R.id.rlChangeUx);
        // When the flag is off both the row and its divider are hidden, but the row's title and
        // click listener below are still set up.
        if (!AppSettings.getInstance().changeUxEnabled) {
            rlUx.setVisibility(View.GONE);
            divider_change_ux.setVisibility(View.GONE);
        }
        ImageView imageView;
        TextView textView;
        // Each settings row reuses one layout with imgIcon, tvTitle and tvSubTitle children; this
        // screen hides the icon in every row and only sets the title text and color.
        imageView = (ImageView) rlUx.findViewById(R.id.imgIcon);
        imageView.setVisibility(View.GONE);
        textView = (TextView) rlUx.findViewById(R.id.tvTitle);
        textView.setTypeface(SmsApp.regularFont);
        textView.setTextColor(ThemeManager.getColor("cardviewText"));
        textView.setText(getString(R.string.graphic_setting));
        rlUx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content frame and adds the step to the back stack so Back returns
                // here; commitAllowingStateLoss does not throw when the host state is already
                // saved, while the theme and background rows use plain commit.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                        .replace(R.id.composeFrame, ChangeUXFragment.newInstance())
                        .addToBackStack(ChangeUXFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        /**
         * Theme
         */

        View rlTheme = view.findViewById(R.id.rlChangeColor);
        // Unlike the UX row, only the row is hidden here; no divider is touched.
        if(!AppSettings.getInstance().changeThemeEnabled)
            rlTheme.setVisibility(View.GONE);
        imageView = (ImageView) rlTheme.findViewById(R.id.imgIcon);
        textView = (TextView) rlTheme.findViewById(R.id.tvTitle);
        textView.setTextColor(ThemeManager.getColor("cardviewText"));
        textView.setText(getString(R.string.change_color));
        imageView.setVisibility(View.GONE);
        rlTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                        .replace(R.id.composeFrame, ChangeThemeFragment.newInstance())
                        .addToBackStack(ChangeThemeFragment.TAG)
                        .commit();
            }
        });

        /**
         * application font setting
         */

        View font = view.findViewById(R.id.ll_spinner_font);

        final com.rey.material.widget.Spinner spinner = (com.rey.material.widget.Spinner) font.findViewById(R.id.spinnerMessageType);
        spinner.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
        TextView tvInternalColorTitle = (TextView) font.findViewById(R.id.internalTitle);
        tvInternalColorTitle.setTextColor(ThemeManager.getColor("cardviewText"));

        // The order of this list defines the meaning of the index stored under APP_FONT, so the
        // stored number is a position in this list, not a font name.
        final List<String> fontStringList = AppUtils.getFontNames();

        ColoredStringAdapter spinnerCurrencyAdapter = new ColoredStringAdapter(activity, fontStringList);
        spinnerCurrencyAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(spinnerCurrencyAdapter);
        // A missing key gives 0, the first font in the list; the stored index is assumed to be
        // within the list's size.
        int fontPosition = Preferences.getInstance().getInt("APP_FONT", 0);
        spinner.setSelection(fontPosition);


        // A selection saves the position, reapplies fonts app-wide, sets FONT_CHANGED, and then
        // relaunches the package's launch activity with NEW_TASK and CLEAR_TASK so the whole task
        // is rebuilt with the new font; overridePendingTransition(0, 0) removes the switch
        // animation.
        spinner.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int pos, long id) {

                Preferences.getInstance().put("APP_FONT", pos);
                parent.setSelection(pos);
                SmsApp.applyFonts();

                Preferences.getInstance().put("FONT_CHANGED", true);
                Intent i = activity.getPackageManager().
                        getLaunchIntentForPackage(activity.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                activity.overridePendingTransition(0, 0);

            }
        });

        View learn = view.findViewById(R.id.rlMessageSize);

        imageView = (ImageView) learn.findViewById(R.id.imgIcon);
        textView = (TextView) learn.findViewById(R.id.tvTitle);
        textView.setTextColor(ThemeManager.getColor("cardviewText"));
        textView.setText(getString(R.string.message_size_title));
        imageView.setVisibility(View.GONE);
        final TextView tv_size = (TextView) learn.findViewById(R.id.tvSubTitle);
        tv_size.setTypeface(SmsApp.digitRegularFont);
        tv_size.setTextColor(ThemeManager.getColor("differentTitle"));
        // The current size is shown through formatDigits, so a size of 16 appears as the formatted
        // form of the string "16".
        final String finalText = AppUtils.formatDigits(String.valueOf(SmsApp.messageTextSize));
        tv_size.setText(finalText);
        learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TsNumberPicker picker = new TsNumberPicker(activity);
                // The picker is limited to sizes 10 through 30 and opens on the size currently in
                // use.
                picker.setMinValue(10);
                picker.setMaxValue(30);
                picker.setValue(SmsApp.messageTextSize);
                AppUtils.createDialogBuilder((Context) activity)
                        .title(R.string.message_size_title)
                        .customView(picker, true)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // On OK the value is both saved and written to
                                // SmsApp.messageTextSize, so the new size is in memory at once
                                // without a restart, and the subtitle is refreshed; Cancel changes
                                // nothing.
                                Preferences.getInstance().put("MSG_TEXT_SIZE", picker.getValue());
                                SmsApp.messageTextSize = picker.getValue();
                                tv_size.setText(AppUtils.formatDigits(String.valueOf(SmsApp.messageTextSize)));
                            }
                        }).show();
            }
        });

        /**
         * change background
         */
        View changeBackground = view.findViewById(R.id.rl_change_background);
        imageView = (ImageView) changeBackground.findViewById(R.id.imgIcon);
        textView = (TextView) changeBackground.findViewById(R.id.tvTitle);
        textView.setTextColor(ThemeManager.getColor("cardviewText"));
        textView.setText(getString(R.string.background_title));
        imageView.setVisibility(View.GONE);
        changeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the transaction is printed and swallowed, leaving the user on
                // this screen. The tag is also passed to replace so the background fragment can be
                // looked up by ChangeBackgroundFragment.TAG.
                try {
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(R.id.composeFrame, ChangeBackgroundFragment.newInstance(), ChangeBackgroundFragment.TAG)
                            .addToBackStack(ChangeBackgroundFragment.TAG)
                            .commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        /**
         * quick conversation
         */
        LinearLayout linearLayout_quick_conversation = (LinearLayout) view.findViewById(R.id.linearLayout_quick_conversation);
        // Hiding the row leaves the switch below still initialized from Preferences.
        if(!AppSettings.getInstance().quickConversationEnabled)linearLayout_quick_conversation.setVisibility(View.GONE);
        final com.rey.material.widget.Switch quickConversationSwitch = (com.rey.material.widget.Switch) view.findViewById(R.id.quick_conversation_switch);
        quickConversationSwitch.setChecked(Preferences.getInstance().getBoolean("CHAT_QUICK_CONVERSATION_ENABLE",false));
        // The row click only flips the switch; saving the new value is left to the switch's change
        // listener below.
        linearLayout_quick_conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quickConversationSwitch.isChecked()){
                    quickConversationSwitch.setChecked(false);
                }else{
                    quickConversationSwitch.setChecked(true);
                }
            }
        });
        quickConversationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(com.rey.material.widget.Switch view, boolean checked) {
                Preferences.getInstance().put("CHAT_QUICK_CONVERSATION_ENABLE", checked);
            }
        });

        /**
         * tabs
         */
        CardView cvCallTab = (CardView)view.findViewById(R.id.cvCallTab);
        // Cached for the call tab row and the SDP row; the contacts row reads the same field
        // through AppSettings.getInstance() directly.
        FeatureSet featureSet = AppSettings.getInstance().featureSet;
        // The whole call tab card is hidden in mode two or when calls are off, while the inner row
        // below has its own separate condition.
        if(AppMode.isModeTwo() || !AppSettings.getInstance().callsEnabled)
            cvCallTab.setVisibility(View.GONE);

        LinearLayout llCallTabSetting = (LinearLayout)view.findViewById(R.id.linearLayout_callTab);
        if(!AppSettings.getInstance().callsTabEnabled || !featureSet.dialPadTab)
            llCallTabSetting.setVisibility(View.GONE);

        callsTabSwitch = (Switch)view.findViewById(R.id.calls_tab_switch);
        // When the key was never saved, the starting state comes from featureSet.callsTabDefault.
        callsTabSwitch.setChecked(Preferences.getInstance().getBoolean("SHOW_CALLS_TAB",featureSet.callsTabDefault));
        llCallTabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callsTabSwitch.isChecked()){
                    callsTabSwitch.setChecked(false);
                }else{
                    callsTabSwitch.setChecked(true);
                }
            }
        });
        callsTabSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                Preferences.getInstance().put("SHOW_CALLS_TAB", checked);
                // Tab visibility only takes effect when the host is rebuilt, so each tab change
                // saves and then restarts the activity.
                SettingsFragment.restartActivity(getActivity());
            }
        });

        LinearLayout llContactTabSetting = (LinearLayout)view.findViewById(R.id.linearLayout_contactsTab);
        if(!AppSettings.getInstance().featureSet.contactsTab)
            llContactTabSetting.setVisibility(View.GONE);

        contactsTabSwitch = (Switch)view.findViewById(R.id.contacts_tab_switch);
        contactsTabSwitch.setChecked(Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB",
                AppSettings.getInstance().featureSet.contactsTabDefault));
        llContactTabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactsTabSwitch.isChecked()){
                    contactsTabSwitch.setChecked(false);
                }else{
                    contactsTabSwitch.setChecked(true);
                }
            }
        });
        contactsTabSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                Preferences.getInstance().put("SHOW_CONTACTS_TAB", checked);
                SettingsFragment.restartActivity(getActivity());
            }
        });

        LinearLayout llSdpTabSetting = (LinearLayout)view.findViewById(R.id.linearLayout_sdpTab);
        if(!featureSet.sdpTabEnabled)
            llSdpTabSetting.setVisibility(View.GONE);

        sdpTabSwitch = (Switch)view.findViewById(R.id.sdp_tab_switch);
        // The SDP tab defaults to shown, unlike the calls and contacts tabs, whose defaults come
        // from the FeatureSet.
        sdpTabSwitch.setChecked(Preferences.getInstance().getBoolean("SHOW_SDP_TAB",true));
        llSdpTabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sdpTabSwitch.isChecked()){
                    sdpTabSwitch.setChecked(false);
                }else{
                    sdpTabSwitch.setChecked(true);
                }
            }
        });
        sdpTabSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                Preferences.getInstance().put("SHOW_SDP_TAB", checked);
                SettingsFragment.restartActivity(getActivity());
            }
        });

        /**
         * PIN
         */
        CardView cvPinSettings = (CardView)view.findViewById(R.id.cvPinSettings);
        LinearLayout llPinEnabled = (LinearLayout)view.findViewById(R.id.linearLayout_pinEnabled);
        final LinearLayout llPinTitleEnabled = (LinearLayout)view.findViewById(R.id.linearLayout_pinTitleEnabled);

        // Only the card is hidden; the rows inside are still configured so the code below runs the
        // same either way.
        if(!AppSettings.getInstance().pinnedEnabled)
            cvPinSettings.setVisibility(View.GONE);

        pinSwitch = (Switch)view.findViewById(R.id.pin_enabled_switch);
        pinSwitch.setChecked(Preferences.getInstance().getBoolean("PinEnabledByUser",true));
        // Unlike the other rows, this click handler does the full update itself: it sets the
        // switch, shows or hides the title row, saves PinEnabledByUser and posts a
        // PinnedVisibilityEvent carrying the new state.
        llPinEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pinSwitch.isChecked()){
                    pinSwitch.setChecked(false);
                    llPinTitleEnabled.setVisibility(View.GONE);
                    Preferences.getInstance().put("PinEnabledByUser",false);
                    SmsApp.getImageLoader().post(new PinnedVisibilityEvent(false));
                }else{
                    pinSwitch.setChecked(true);
                    llPinTitleEnabled.setVisibility(View.VISIBLE);
                    Preferences.getInstance().put("PinEnabledByUser",true);
                    SmsApp.getImageLoader().post(new PinnedVisibilityEvent(true));
                }
            }
        });
        pinSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Applies the same update as the row click: save the flag, show the title row only
                // when pins are on, and post PinnedVisibilityEvent with the new value.
                Preferences.getInstance().put("PinEnabledByUser", checked);
                if(checked) {
                    llPinTitleEnabled.setVisibility(View.VISIBLE);
                    SmsApp.getImageLoader().post(new PinnedVisibilityEvent(true));
                }else {
                    llPinTitleEnabled.setVisibility(View.GONE);
                    SmsApp.getImageLoader().post(new PinnedVisibilityEvent(false));
                }
            }
        });
        //PinTitleEnabled
        if(AppSettings.getInstance().pinnedEnabled) {
            // The title row shows only when pinning is enabled in AppSettings and the user has not
            // turned it off; with a default of true, a fresh install shows it. Example:
            // pinnedEnabled true and PinEnabledByUser false gives GONE.
            if(Preferences.getInstance().getBoolean("PinEnabledByUser", true))
                llPinTitleEnabled.setVisibility(View.VISIBLE);
            else
                llPinTitleEnabled.setVisibility(View.GONE);
        }else {
            // With pinning disabled the whole pin card is already hidden, and the title row is
            // hidden as well.
            llPinTitleEnabled.setVisibility(View.GONE);
        }

        pinTitleSwitch = (Switch)view.findViewById(R.id.pin_title_enabled_switch);
        // Pin titles start off when the key has never been saved.
        pinTitleSwitch.setChecked(Preferences.getInstance().getBoolean("CHAT_PIN_TITLE_ENABLE",false));
        llPinTitleEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pinTitleSwitch.isChecked()){
                    pinTitleSwitch.setChecked(false);
                }else{
                    pinTitleSwitch.setChecked(true);
                }
            }
        });
        pinTitleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                Preferences.getInstance().put("CHAT_PIN_TITLE_ENABLE", checked);
                // PinTitleChangedEvent carries no value, so receivers have to read
                // CHAT_PIN_TITLE_ENABLE themselves after this put.
                SmsApp.getImageLoader().post(new PinTitleChangedEvent());
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves the field untouched.
        if (context instanceof Activity) {
            // The host must be a MainActivity, because every click handler and createActionBar call
            // below go through this field. The field is filled here, before onCreateView runs, so
            // those calls see a non-null activity.
            activity = (MainActivity) context;
        }
    }

    /**
     * Called from the action bar's back item; pops the host's most recent back stack entry,
     * returning from whatever transaction sits on top.
     */
    public final void goBack() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
