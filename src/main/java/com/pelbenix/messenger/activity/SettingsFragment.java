/*
 * Builds the account settings screen: a profile header with avatar and blurred background, themed
 * rows that open sub-screens or external pages, switches and multi-choice dialogs for
 * auto-download preferences, and a log-out flow. onCreateView binds views, applies theme colors
 * and fonts, builds the action bar menu, and attaches a click handler to every row. Stored
 * preferences decide both what the rows show and which rows are visible at all. The fragment
 * listens for avatar-change and API-error events on the main thread between onCreateView and
 * onDestroy. It also saves the scroll position in onPause and restores it in onResume.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarMenuListener;
import unnamed.AppSettings;
import unnamed.AvatarChangeEvent;
import unnamed.ApiErrorEvent;
import unnamed.BaseFragment;
import unnamed.BlurPostprocessor;
import unnamed.BrowserLauncher;
import unnamed.ContactController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LanguageSupport;
import unnamed.LayoutParamsFactory;
import unnamed.Preferences;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

/**
 * Needs a MainActivity host, because onAttach casts the context to it and every navigation, dialog
 * and log-out call goes through that reference.
 */
public class SettingsFragment extends BaseFragment {
    public static final String TAG = "SettingsFragment";
    @BindView(R.id.cardview_active) CardView cardviewActive;
    @BindView(R.id.cardview_auto_download) CardView cardview_auto_download;
    @BindView(R.id.cardview_deactivate) CardView cardview_deactivate;
    @BindView(R.id.cardview_memory) CardView cardview_memory;
    @BindView(R.id.cardview_privacy) CardView cardview_privacy;
    @BindView(R.id.cardview_settings) CardView cardview_settings;
    @BindView(R.id.cardview_Language) CardView cardviewLanguage;
    @BindView(R.id.display_name_text) EmojiTextView currentNameText;
    @BindView(R.id.username_text) TextView currentUsernameText;
    @BindView(R.id.tv_profile_username_title) TextView tv_profile_username_title;
    @BindView(R.id.dv1) View divider1;
    @BindView(R.id.dv2) View divider2;
    @BindView(R.id.dv3) View divider3;
    @BindView(R.id.dv4) View divider4;
    @BindView(R.id.dv5) View divider5;
    @BindView(R.id.drawee_background) SimpleDraweeView drawee_background;
    @BindView(R.id.drvAvatar) SimpleDraweeView drvAvatar;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is already
     * non-null when the view is built.
     */
    MainActivity mainActivity;
    private final int alternateRequestCode;
    @BindView(R.id.floating_card) CardView floating_card;
    @BindView(R.id.iv_background_settings) ImageView iv_background_settings;
    @BindView(R.id.ln_parent) LinearLayout ln_parent;
    @BindView(R.id.cardDomain) CardView mLinksParent;
    private final int permissionRequestCode;
    @BindView(R.id.progress_avatar) ProgressBar avatarProgress;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.tv_phone_number) TextView tvPhoneNumber;
    @BindView(R.id.tv_profile_name_title) TextView tv_profile_name_title;
    @BindView(R.id.tv_profile_number_title) TextView tv_profile_number_title;
    /**
     * Scroll offsets saved in onPause and reapplied in onResume. They live on the instance, so
     * they survive only while this fragment object exists.
     */
    public int scrollX = 0;
    public int scrollY = 0;

    /**
     * Fixes the two request codes at 101 and 102 when the fragment is constructed.
     */
    public SettingsFragment() {
        super();
        permissionRequestCode = 101;
        alternateRequestCode = 102;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout, because the action bar is later inserted into it at
        // index 0 with linear layout params.
        final LinearLayout rootView = (LinearLayout) inflater.inflate(2131493059, container, false);
        // Binds every @BindView field. It must run before any of those fields are used below, or
        // they are still null.
        ButterKnife.bind(this, rootView);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Each card, divider and title gets its color or font from ThemeManager and SmsApp at
        // creation time. A theme change only shows after the view is rebuilt.
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        cardview_settings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardviewActive.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_privacy.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_auto_download.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_memory.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardviewLanguage.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        mLinksParent.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_deactivate.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        floating_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        tv_profile_number_title.setTypeface(SmsApp.boldFont);
        tv_profile_name_title.setTypeface(SmsApp.boldFont);
        tv_profile_username_title.setTypeface(SmsApp.boldFont);
        // onCreateView can run again when the fragment comes back from the back stack. The
        // isRegistered guard keeps the fragment from being registered twice, which EventBus
        // rejects. The matching unregister is in onDestroy.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // createActionBar fills this.actionBar, so it has to come before the title, listener and
        // menu calls that dereference it.
        createActionBar(this.mainActivity);
        this.actionBar.setTitle(this.mainActivity.getString(2131756558));
        // Menu ids: -1 goes to handleBack, 1 opens the pager fragment, 2 asks for log-out
        // confirmation, and any other id is ignored.
        this.actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemSelected(int id) {
                if (id != -1) {
                    switch (id) {
                        case 1:
                            SettingsFragment.this.mainActivity.openPagerFragment();
                            return;
                        case 2:
                            SettingsFragment.this.showLogOutDialog();
                            return;
                        default:
                            return;
                    }
                } else {
                    SettingsFragment.this.handleBack();
                }
            }
        });
        // One overflow item with id 0 holds the two sub-items, whose ids 1 and 2 match the cases
        // in the listener above.
        ActionBarMenuItem actionBarMenuItem = this.actionBar.createMenu().addItem(0, 2131231487);
        actionBarMenuItem.addSubItem(1, this.mainActivity.getString(2131756390));
        actionBarMenuItem.addSubItem(2, this.mainActivity.getString(2131755772));
        ViewGroup.LayoutParams layoutParams = LayoutParamsFactory.createLinear(-1, -2);
        // Index 0 puts the action bar above all inflated content, at full width and wrapped
        // height.
        rootView.addView(this.actionBar, 0, layoutParams);
        this.iv_background_settings.setImageDrawable(SmsApp.getBackgroundDrawable());
        // Given the fragment itself, so it works against this screen.
        AppUtils.checkUserActive(this);
        this.tvPhoneNumber.setTypeface(SmsApp.digitBoldFont);
        // The mobile number is shown as is. Nickname and username are set only when non-empty, and
        // loadAvatar below sets them again when the user id is non-zero.
        this.tvPhoneNumber.setText(ContactController.getInstance().getMyContact().mobile);
        this.currentNameText.setTypeface(SmsApp.boldFont);
        if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname)) {
            this.currentNameText.setText(ContactController.getInstance().getMyContact().nickname);
        }
        this.currentUsernameText.setTypeface(SmsApp.boldFont);
        if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().username)) {
            this.currentUsernameText.setText("@" + ContactController.getInstance().getMyContact().username);
        } else {
            this.currentUsernameText.setText("");
        }
        loadBackground();
        loadAvatar();
        drvAvatar.setOnClickListener(v -> {
            openProfile(v);
        });
        // Every row layout below is used the same way: a shared child id for the icon, one for the
        // label, and on some rows a third for the subtitle. Each row is looked up within its own
        // parent.
        View rabbitServiceParent = rootView.findViewById(2131296418);
        TextView rabbitServiceParentTextview = (TextView) rabbitServiceParent.findViewById(2131297728);
        rabbitServiceParentTextview.setTypeface(SmsApp.regularFont);
        rabbitServiceParentTextview.setText(getString(2131755337));
        rabbitServiceParentTextview.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        // When cacheEnabled is off, the card and the row are hidden but still fully configured
        // below, so the switch listener is attached either way.
        if (!AppSettings.getInstance().cacheEnabled) {
            cardviewActive.setVisibility(View.GONE);
            rabbitServiceParent.setVisibility(View.GONE);
        }
        TextView rabbitServiceUsages = (TextView) rabbitServiceParent.findViewById(2131296679);
        rabbitServiceUsages.setTypeface(SmsApp.regularFont);
        rabbitServiceUsages.setTextColor(ThemeManager.getColor("cardviewText"));
        Switch rabbitSwitch = (Switch) rabbitServiceParent.findViewById(2131297719);
        // The switch defaults to on when "rabbitService" was never stored. The usage text is
        // picked from the switch state right after, so both start out in agreement.
        rabbitSwitch.setChecked(Preferences.getInstance().getBoolean("rabbitService", true));
        rabbitServiceUsages.setText(rabbitSwitch.isChecked() ? 2131755208 : 2131755209);
        // The listener stores the new state and refreshes the usage text each time the switch
        // toggles.
        rabbitSwitch.setOnCheckedChangeListener((view, isEnable) -> {
            onRabbitServiceChanged(rabbitServiceUsages, rabbitSwitch, view, isEnable);
        });
        // The links card is shown only for premium settings and is gone otherwise.
        mLinksParent.setVisibility(AppSettings.getInstance().premium ? View.VISIBLE : View.GONE);
        // The help, invite and about rows only differ in icon, label and target: each opens a URL
        // when online, otherwise it shows an offline toast.
        View helpParent = rootView.findViewById(2131296881);
        ImageView helpImage = (ImageView) helpParent.findViewById(2131297044);
        TextView helpTextview = (TextView) helpParent.findViewById(2131297728);
        helpTextview.setTypeface(SmsApp.regularFont);
        helpTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(helpImage, 2131231308, ThemeManager.getColor("cardviewIcon"));
        helpTextview.setText(getString(2131755871));
        // This runs after setIconWithTint on the same ImageView, so the image set by this later
        // call is the one that stays.
        AppUtils.setIcon(helpImage, 2131231308);
        helpParent.setOnClickListener(v -> {
            onHelpClicked(v);
        });
        View inviteFriendsParent = rootView.findViewById(2131297566);
        ImageView inviteFriendsImage = (ImageView) inviteFriendsParent.findViewById(2131297044);
        TextView inviteFriendsTextview = (TextView) inviteFriendsParent.findViewById(2131297728);
        inviteFriendsTextview.setTypeface(SmsApp.regularFont);
        inviteFriendsTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(inviteFriendsImage, 2131231767, ThemeManager.getColor("cardviewIcon"));
        inviteFriendsTextview.setText(getString(2131756457));
        inviteFriendsParent.setOnClickListener(v -> {
            onInviteClicked(v);
        });
        View aboutParent = rootView.findViewById(2131297436);
        ImageView aboutImage = (ImageView) aboutParent.findViewById(2131297044);
        TextView aboutTextview = (TextView) aboutParent.findViewById(2131297728);
        aboutTextview.setTypeface(SmsApp.regularFont);
        aboutTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(aboutImage, 2131231732, ThemeManager.getColor("cardviewIcon"));
        aboutTextview.setText(getString(2131756379));
        aboutParent.setOnClickListener(v -> {
            onAboutClicked(v);
        });
        View languageParent = rootView.findViewById(2131297077);
        // With fewer than two languages there is nothing to switch to, so both the row and its
        // card are hidden. The row is still wired below.
        if (new LanguageSupport().getLanguages().size() < 2) {
            languageParent.setVisibility(View.GONE);
            cardviewLanguage.setVisibility(View.GONE);
        }
        ImageView languageImage = (ImageView) languageParent.findViewById(2131297044);
        TextView languageTextview = (TextView) languageParent.findViewById(2131297728);
        languageTextview.setTypeface(SmsApp.regularFont);
        languageTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(languageImage, 2131231611, ThemeManager.getColor("cardviewIcon"));
        languageTextview.setText(getString(2131756068));
        languageParent.setOnClickListener(v -> {
            openLanguageSettings(v);
        });
        View cacheMemoryParent = rootView.findViewById(2131297347);
        ImageView cacheMemoryImage = (ImageView) cacheMemoryParent.findViewById(2131297044);
        TextView cacheMemoryTextview = (TextView) cacheMemoryParent.findViewById(2131297728);
        cacheMemoryTextview.setTypeface(SmsApp.regularFont);
        cacheMemoryTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(cacheMemoryImage, 2131231766, ThemeManager.getColor("cardviewIcon"));
        cacheMemoryTextview.setText(getResources().getString(2131755833));
        cacheMemoryParent.setOnClickListener(v -> {
            openCacheSettings(v);
        });
        View appearanceParent = rootView.findViewById(2131296432);
        ImageView appearanceImage = (ImageView) appearanceParent.findViewById(2131297044);
        TextView appearanceTextview = (TextView) appearanceParent.findViewById(2131297728);
        appearanceTextview.setTypeface(SmsApp.regularFont);
        appearanceTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(appearanceImage, 2131231788, ThemeManager.getColor("cardviewIcon"));
        appearanceTextview.setText(getString(2131755353));
        appearanceParent.setOnClickListener(v -> {
            openAppearanceSettings(v);
        });
        View categoryParent = rootView.findViewById(2131296588);
        // With backupEnabled off, only this row is hidden. Its card stays as it is.
        if (!AppSettings.getInstance().backupEnabled) {
            categoryParent.setVisibility(View.GONE);
        }
        ImageView categoryImage = (ImageView) categoryParent.findViewById(2131297044);
        TextView categoryTextview = (TextView) categoryParent.findViewById(2131297728);
        categoryTextview.setTypeface(SmsApp.regularFont);
        categoryTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(categoryImage, 2131231574, ThemeManager.getColor("cardviewIcon"));
        categoryTextview.setText(getString(2131755428));
        categoryParent.setOnClickListener(v -> {
            openCategorySettings(v);
        });
        View notificationParent = rootView.findViewById(2131297379);
        ImageView notificationImage = (ImageView) notificationParent.findViewById(2131297044);
        TextView notificationTextview = (TextView) notificationParent.findViewById(2131297728);
        notificationTextview.setTypeface(SmsApp.regularFont);
        notificationTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(notificationImage, 2131231697, ThemeManager.getColor("cardviewIcon"));
        notificationTextview.setText(getString(2131756241));
        notificationParent.setOnClickListener(v -> {
            openNotificationSettings(v);
        });
        View multimediaLabelParent = rootView.findViewById(2131296453);
        TextView multimediaLabelTextview = (TextView)multimediaLabelParent.findViewById(2131297728);
        multimediaLabelTextview.setTypeface(SmsApp.regularFont);
        multimediaLabelTextview.setTextColor(ThemeManager.getColor("differentTitle"));
        multimediaLabelTextview.setText(getString(2131755366));
        View autoDownloadDataParent = rootView.findViewById(2131296660);
        ImageView autoDownloadDataImage = (ImageView) autoDownloadDataParent.findViewById(2131297044);
        TextView autoDownloadDataTextview = (TextView) autoDownloadDataParent.findViewById(2131297728);
        TextView autoDownloadDataSubTextview = (TextView) autoDownloadDataParent.findViewById(2131297735);
        autoDownloadDataTextview.setTypeface(SmsApp.regularFont);
        autoDownloadDataTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        autoDownloadDataSubTextview.setTextColor(ThemeManager.getColor("listSubTitle"));
        AppUtils.setIconWithTint(autoDownloadDataImage, 2131231772, ThemeManager.getColor("cardviewIcon"));
        autoDownloadDataTextview.setText(getString(2131756766));
        autoDownloadDataSubTextview.setTypeface(SmsApp.regularFont);
        // A Persian-language UI uses the Arabic comma. Both auto-download summaries and both
        // dialog callbacks get this same separator.
        String separator = SmsApp.isPersianLanguage ? " ، " : " , " ;
        // Appends each enabled type followed by the separator, except the file type, which is last
        // in order and gets no separator. The defaults (image on, all others off) match the ones
        // used to preselect the dialog, so the summary and the dialog agree before any choice is
        // saved.
        StringBuilder text = new StringBuilder("");
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_IMAGE", true)) {
            text.append(getString(2131755985) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_VIDEO", false)) {
            text.append(getString(2131756752) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_AUDIO", false)) {
            text.append(getString(2131755364) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_MUSIC", false)) {
            text.append(getString(2131756186) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_FILE", false)) {
            text.append(getString(2131755802));
        }

        // trim first strips the separator's trailing space, so the last character becomes the
        // comma itself. Example with image and video on and separator " , ": the builder holds "A
        // , B , ", trim gives "A , B ,", and dropping the last character leaves "A , B ". With
        // only the file type on there is no trailing separator, and the text is kept as is.
        String last = text.toString().trim();
        // Drop the separator left after the last selected type
        if (!TextUtils.isEmpty(last))
            if (last.substring(last.length() - 1).equalsIgnoreCase(separator.trim()))
                last = last.substring(0, last.length() - 1);
        autoDownloadDataSubTextview.setText(last);
        // An empty summary, when no type is enabled, hides the subtitle, so the row keeps only its
        // title line.
        if (autoDownloadDataSubTextview.getText().length() == 0) {
            autoDownloadDataSubTextview.setVisibility(View.GONE);
        } else {
            autoDownloadDataSubTextview.setVisibility(View.VISIBLE);
        }
        // The subtitle view and separator are captured so the dialog callback can rewrite this
        // summary in place, without rebuilding the view.
        autoDownloadDataParent.setOnClickListener((v) -> {
            showAutoDownloadDataDialog(autoDownloadDataSubTextview, separator, v);
        });
        View autoDownloadWifiParent = rootView.findViewById(2131298028);
        ImageView autoDownloadWifiImage = (ImageView) autoDownloadWifiParent.findViewById(2131297044);
        TextView autoDownloadWifiTextview = (TextView) autoDownloadWifiParent.findViewById(2131297728);
        TextView autoDownloadWifiSubTextview = (TextView) autoDownloadWifiParent.findViewById(2131297735);
        autoDownloadWifiTextview.setTypeface(SmsApp.regularFont);
        autoDownloadWifiTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        autoDownloadWifiSubTextview.setTextColor(ThemeManager.getColor("listSubTitle"));
        AppUtils.setIconWithTint(autoDownloadWifiImage, 2131231857, ThemeManager.getColor("cardviewIcon"));
        autoDownloadWifiTextview.setText(getString(2131756767));
        autoDownloadWifiSubTextview.setTypeface(SmsApp.regularFont);
        // Same build as the mobile-data summary above, but it reads the AUTO_DOWLOAD_WIFI_* keys,
        // whose defaults are also image on and the rest off.
        StringBuilder wifiText = new StringBuilder("");
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_IMAGE", true)) {
            wifiText.append(getString(2131755985) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_VIDEO", false)) {
            wifiText.append(getString(2131756752) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_AUDIO", false)) {
            wifiText.append(getString(2131755364) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_MUSIC", false)) {
            wifiText.append(getString(2131756186) + separator);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_FILE", false)) {
            wifiText.append(getString(2131755802));
        }

        // Worked the same way as the mobile-data case: trim, then drop a trailing comma left after
        // the last appended type.
        String last1 = wifiText.toString().trim();
        if (!TextUtils.isEmpty(last1))
            if (last1.substring(last1.length() - 1).equalsIgnoreCase(separator.trim()))
                last1 = last1.substring(0, last1.length() - 1);
        autoDownloadWifiSubTextview.setText(last1);
        if (autoDownloadWifiSubTextview.getText().length() == 0) {
            autoDownloadWifiSubTextview.setVisibility(View.GONE);
        } else {
            autoDownloadWifiSubTextview.setVisibility(View.VISIBLE);
        }
        autoDownloadWifiParent.setOnClickListener(v -> {
            showAutoDownloadWifiDialog(autoDownloadWifiSubTextview, separator, v);
        });
        View privacyParent = rootView.findViewById(2131297435);
        ImageView privacyImage = (ImageView) privacyParent.findViewById(2131297044);
        TextView privacyTextview = (TextView) privacyParent.findViewById(2131297728);
        privacyTextview.setTypeface(SmsApp.regularFont);
        privacyTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(privacyImage, 2131231732, ThemeManager.getColor("cardviewIcon"));
        privacyTextview.setText(getString(2131755195));
        privacyParent.setOnClickListener(v -> {
            openPrivacy(v);
        });
        View logOutParent = rootView.findViewById(2131296671);
        ImageView logOutImage = (ImageView) logOutParent.findViewById(2131297044);
        TextView logOutTextview = (TextView) logOutParent.findViewById(2131297728);
        logOutTextview.setTypeface(SmsApp.regularFont);
        logOutTextview.setTextColor(ThemeManager.getColor("cardviewText"));
        AppUtils.setIconWithTint(logOutImage, 2131230969, ThemeManager.getColor("cardviewIcon"));
        logOutTextview.setText(getString(2131755772));
        logOutParent.setOnClickListener(v -> {
            onLogOutClicked(v);
        });
        return rootView;
    }

    private void openProfile(View view) {
        this.mainActivity.openGalleryFragment(String.valueOf(ContactController.getInstance().getMyContact().userId));
    }

    /**
     * Takes the usage text from rabbitSwitch.isChecked() rather than isEnable. When called from
     * the switch listener, the two carry the same state.
     */
    private static void onRabbitServiceChanged(TextView rabbitServiceUsages, Switch rabbitSwitch, Switch rabbitSwitchParam, boolean isEnable) {
        Preferences.getInstance().putBoolean("rabbitService", isEnable);
        rabbitServiceUsages.setText(rabbitSwitch.isChecked() ? 2131755208 : 2131755209);
    }

    /**
     * AppUtils.isOnline decides between opening the URL in a browser through BrowserLauncher and
     * showing the offline toast. Invite and about follow the same pattern with their own URL
     * strings.
     */
    private void onHelpClicked(View caller) {
        if (AppUtils.isOnline()) {
            BrowserLauncher.openUrl(this.mainActivity, getString(2131755793));
        } else {
            AppUtils.showToast(2131756220);
        }
    }

    private void onInviteClicked(View caller) {
        if (AppUtils.isOnline()) {
            BrowserLauncher.openUrl(this.mainActivity, getString(2131756563));
        } else {
            AppUtils.showToast(2131756220);
        }
    }

    private void onAboutClicked(View caller) {
        if (AppUtils.isOnline()) {
            BrowserLauncher.openUrl(this.mainActivity, getString(2131756380));
        } else {
            AppUtils.showToast(2131756220);
        }
    }

    /**
     * Replaces the main container with the sub-screen, using the same four enter/exit/pop
     * animations as the other settings screens. addToBackStack lets back return here.
     * commitAllowingStateLoss avoids an exception if the activity state was already saved, but
     * such a commit can be lost on restore.
     */
    private void openLanguageSettings(View caller) {
        this.mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, LanguageSettingsFragment.newInstance()).addToBackStack(LanguageSettingsFragment.TAG).commitAllowingStateLoss();
    }

    private void openCacheSettings(View caller) {
        this.mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, CacheSetting_Fragment.newInstance()).addToBackStack(CacheSetting_Fragment.TAG).commitAllowingStateLoss();
    }

    private void openAppearanceSettings(View caller) {
        // This is the only settings transaction that also tags the fragment. handleBack looks
        // fragments up by tag, using the simple class name.
        this.mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, AppearanceSettingsFragment.newInstance(), AppearanceSettingsFragment.TAG).addToBackStack(AppearanceSettingsFragment.TAG).commitAllowingStateLoss();
    }

    private void openCategorySettings(View caller) {
        this.mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, CategorySettingsFragment.newInstance()).addToBackStack(CategorySettingsFragment.TAG).commitAllowingStateLoss();
    }

    private void openNotificationSettings(View caller) {
        this.mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, NotificationSettingsFragment.newInstance()).addToBackStack(NotificationSettingsFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Rebuilds the preselected indices from the stored preferences on every open, so the dialog
     * always reflects saved state. Indices 0 to 4 map to image, video, audio, music and file, in
     * the order of the items array.
     */
    private void showAutoDownloadDataDialog(TextView autoDownloadDataSubTextview, String string_split, View view) {
        List<Integer> selection = new ArrayList<>();
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_IMAGE", true)) {
            selection.add(0);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_VIDEO", false)) {
            selection.add(1);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_AUDIO", false)) {
            selection.add(2);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_MUSIC", false)) {
            selection.add(3);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_DATA_FILE", false)) {
            selection.add(4);
        }
        // Copies the list into an Integer array, because the multi-choice callback API takes boxed
        // indices.
        Integer[] selectionIntegers = new Integer[selection.size()];
        for (int i = 0; i < selectionIntegers.length; i++) {
            selectionIntegers[i] = selection.get(i);
        }
        // Title and items come from resources. The callback gets the chosen indices and hands them
        // to onAutoDownloadDataSelected together with the summary view and separator.
        AppUtils.createDialogBuilder(this.mainActivity).title(2131756575).items(2130903042).itemsCallbackMultiChoice(selectionIntegers, (dialog, which, text) -> {
            return onAutoDownloadDataSelected(autoDownloadDataSubTextview, string_split, dialog, which, text);
        }).positiveText(getString(2131756459)).negativeText(getString(2131755415)).show();
    }

    /**
     * Rebuilds the summary from the chosen indices, then writes all five AUTO_DOWLOAD_DATA_* keys
     * explicitly. After the first confirmation the getBoolean defaults no longer decide anything.
     */
    private boolean onAutoDownloadDataSelected(TextView autoDownloadDataSubTextview, String string_split, MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
        StringBuilder text = new StringBuilder("");
        autoDownloadDataSubTextview.setText("");
        // A separator goes before an entry only when text already holds something, so no trailing
        // separator appears here. Example: indices [1, 3] give "V", then "V , M". An empty array
        // leaves the text empty, and the subtitle gets hidden.
        if (integers.length > 0) {
            if (Arrays.asList(integers).contains(0)) {
                text.append(getString(2131755985));
            }
            if (Arrays.asList(integers).contains(1)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131756752) : getString(2131756752));
            }
            if (Arrays.asList(integers).contains(2)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131755364) : getString(2131755364));
            }
            if (Arrays.asList(integers).contains(3)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131756186) : getString(2131756186));
            }
            if (Arrays.asList(integers).contains(4)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131755802) : getString(2131755802));
            }
        }
        autoDownloadDataSubTextview.setText(text.toString());
        if (autoDownloadDataSubTextview.getText().length() == 0) {
            autoDownloadDataSubTextview.setVisibility(View.GONE);
        } else {
            autoDownloadDataSubTextview.setVisibility(View.VISIBLE);
        }
        // Each key is true exactly when its index was chosen. An empty selection therefore turns
        // off every type, image included.
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_DATA_VIDEO", Arrays.asList(integers).contains(1));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_DATA_IMAGE", Arrays.asList(integers).contains(0));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_DATA_AUDIO", Arrays.asList(integers).contains(2));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_DATA_MUSIC", Arrays.asList(integers).contains(3));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_DATA_FILE", Arrays.asList(integers).contains(4));
        return true;
    }

    /**
     * Same flow as the mobile-data dialog but with the AUTO_DOWLOAD_WIFI_* keys and a different
     * title. The items array and its index order are the same.
     */
    private void showAutoDownloadWifiDialog(TextView autoDownloadDataSubTextview, String string_split, View view) {
        List<Integer> selection = new ArrayList<>();
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_IMAGE", true)) {
            selection.add(0);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_VIDEO", false)) {
            selection.add(1);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_AUDIO", false)) {
            selection.add(2);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_MUSIC", false)) {
            selection.add(3);
        }
        if (Preferences.getInstance().getBoolean("AUTO_DOWLOAD_WIFI_FILE", false)) {
            selection.add(4);
        }
        Integer[] selectionIntegers = new Integer[selection.size()];
        for (int i = 0; i < selectionIntegers.length; i++) {
            selectionIntegers[i] = selection.get(i);
        }
        AppUtils.createDialogBuilder(this.mainActivity).title(2131756769).items(2130903042).itemsCallbackMultiChoice(selectionIntegers, (dialog, which, text) -> {
            return onAutoDownloadWifiSelected(autoDownloadDataSubTextview, string_split, dialog, which, text);
        }).positiveText(getString(2131756459)).negativeText(getString(2131755415)).show();
    }

    /**
     * Mirrors onAutoDownloadDataSelected: it builds the summary with a separator only between
     * entries, toggles the subtitle's visibility, and writes all five Wi-Fi keys from the chosen
     * indices.
     */
    private boolean onAutoDownloadWifiSelected(TextView autoDownloadDataSubTextview, String string_split, MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
        StringBuilder text = new StringBuilder("");
        autoDownloadDataSubTextview.setText("");
        if (integers.length > 0) {
            if (Arrays.asList(integers).contains(0)) {
                text.append(getString(2131755985));
            }
            if (Arrays.asList(integers).contains(1)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131756752) : getString(2131756752));
            }
            if (Arrays.asList(integers).contains(2)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131755364) : getString(2131755364));
            }
            if (Arrays.asList(integers).contains(3)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131756186) : getString(2131756186));
            }
            if (Arrays.asList(integers).contains(4)) {
                text.append(!TextUtils.isEmpty(text) ? string_split + getString(2131755802) : getString(2131755802));
            }
        }
        autoDownloadDataSubTextview.setText(text.toString());
        if (autoDownloadDataSubTextview.getText().length() == 0) {
            autoDownloadDataSubTextview.setVisibility(View.GONE);
        } else {
            autoDownloadDataSubTextview.setVisibility(View.VISIBLE);
        }
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_WIFI_VIDEO", Arrays.asList(integers).contains(1));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_WIFI_IMAGE", Arrays.asList(integers).contains(0));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_WIFI_AUDIO", Arrays.asList(integers).contains(2));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_WIFI_MUSIC", Arrays.asList(integers).contains(3));
        Preferences.getInstance().putBoolean("AUTO_DOWLOAD_WIFI_FILE", Arrays.asList(integers).contains(4));
        return true;
    }

    /**
     * Unlike the other sub-screens, privacy goes through MainActivity.replaceFragment with the
     * same container id.
     */
    private void openPrivacy(View caller) {
        this.mainActivity.replaceFragment(2131296620, PrivacyFragment.newInstance(), PrivacyFragment.TAG);
    }

    private void onLogOutClicked(View caller) {
        showLogOutDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity is cast to MainActivity. A host of another type throws ClassCastException
        // here.
        if (context instanceof Activity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here because the ScrollView's offsets go with the view. onResume restores them.
        this.scrollX = this.scrollView.getScrollX();
        this.scrollY = this.scrollView.getScrollY();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. The guard keeps unregister from being
        // called when the fragment never registered.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the ScrollView so scrollTo runs after the pending layout pass. An immediate
        // call could be clamped against content that is not measured yet.
        this.scrollView.post(() -> {
            restoreScrollPosition();
        });
    }

    private void restoreScrollPosition() {
        this.scrollView.scrollTo(this.scrollX, this.scrollY);
    }

    public final void showLogOutDialog() {
        // Only the positive button triggers log-out. The negative button just dismisses the
        // dialog.
        AppUtils.createDialogBuilder(this.mainActivity).title(getString(2131755772)).content(getString(2131755563)).positiveText(2131756772).negativeText(2131756204).onPositive((dialog, which) -> {
            onLogOutConfirmed(dialog, which);
        }).show();
    }

    private void onLogOutConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Posted to the main handler, so logOff runs after the dialog callback returns, not inside
        // it.
        SmsApp.mainHandler.post(() -> {
            logOff();
        });
    }

    /**
     * Session data is cleared before the host activity is finished. An exception from either step
     * is logged and swallowed, so the user may stay on this screen.
     */
    private void logOff() {
        try {
            SmsApp.debugMessages.add("logOff-start--user logOff");
            AppUtils.clearSessionData();
            this.mainActivity.finish();
        } catch (Exception e) {
            AppUtils.logError(SettingsFragment.class, "showGapDeactiveDialog-postDelayed");
        }
    }

    private void loadAvatar() {
        // A user id of 0 skips all profile loading, so the header keeps whatever onCreateView set
        // and the avatar view is left untouched.
        if (ContactController.getInstance().getMyContact().userId != 0) {
            currentNameText.setText(ContactController.getInstance().getMyContact().nickname);
            if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().username)) {
                currentUsernameText.setText("@" + ContactController.getInstance().getMyContact().username);
            } else {
                currentUsernameText.setText("");
            }
            // An empty avatar URL is replaced by the literal "a", so the request is always given a
            // non-empty URI. The placeholder and a 2dp colored border are set on the hierarchy
            // before loading into drvAvatar.
            ImageRequestBuilder avatarRequest = new ImageRequestBuilder().setUri(TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarUrl()) ? "a" : ContactController.getInstance().getMyContact().getAvatarUrl());
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setPlaceholderImage(2131230971);
            avatarRequest.setHierarchy(hierarchyBuilder.setBorder(AppUtils.getColor(2131100032), AppUtils.dp(2.0f))).into(drvAvatar);
        }
    }

    private void loadBackground() {
        // Needs a non-zero user id and a bound background view. The same avatar URL serves as both
        // the URI and the caller context.
        if (ContactController.getInstance().getMyContact().userId != 0 && this.drawee_background != null) {
            ImageRequestBuilder backgroundRequest = new ImageRequestBuilder().setUri(ContactController.getInstance().getMyContact().getAvatarUrl()).setCallerContext(ContactController.getInstance().getMyContact().getAvatarUrl());
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setPlaceholderImage(2131231294);
            ImageRequestBuilder blurredRequest = backgroundRequest.setHierarchy(hierarchyBuilder.setAllImages(ImageScale.CENTER_CROP));
            // The blur postprocessor is set on the request before into(), which makes the
            // background a center-cropped, blurred copy of the avatar.
            blurredRequest.postprocessor = new BlurPostprocessor(12, 3, 4);
            blurredRequest.into(this.drawee_background);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        // Only events for the current user's own id refresh the header. Both images are reloaded
        // and the avatar progress bar is hidden.
        if (event.userId == ContactController.getInstance().getMyContact().userId) {
            loadBackground();
            loadAvatar();
            avatarProgress.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiErrorEvent event) {
        try {
            JSONObject rootJSONObject = new JSONObject(event.response);
            // If "data" is missing or not an object, a non-empty top-level "message" is shown as a
            // toast and the handler stops. For example, {"message":"x"} shows "x", and {"data":[]}
            // with no message shows nothing.
            if (!rootJSONObject.has("data") || !(rootJSONObject.get("data") instanceof JSONObject)) {
                if (rootJSONObject.has("message") && !TextUtils.isEmpty(rootJSONObject.getString("message"))) {
                    AppUtils.showToast(rootJSONObject.getString("message"));
                }
                return;
            }
            JSONObject data_object = rootJSONObject.getJSONObject("data");
            if (data_object.has("username")) {
                // Shows the first entry of the username error array. For example,
                // {"data":{"username":["taken"]}} shows "taken". An empty array or malformed JSON
                // throws JSONException, which is printed and shows no toast.
                AppUtils.showToast(data_object.getJSONArray("username").getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the activity's launch intent when it has one. Otherwise it builds a fresh
     * MainActivity intent with fixed flags. The old activity is finished before the new one is
     * started.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        // The intent is null only when the activity has none, and only then is a new one created.
        if (intent == null) {
            intent = new Intent(activity, MainActivity.class);
            intent.addFlags(268468224);
        }
        activity.startActivity(intent);
    }

    /**
     * If any back-stack entry exists, the topmost special screens found by simple-name tag get to
     * handle back themselves. The passcode lock is checked first, then change-background, then
     * appearance.
     */
    public final void handleBack() {
        if (this.mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The tag lookups use the simple class name, and instanceof also covers a null result,
            // so a missing fragment falls through to the next check.
            if ((this.mainActivity.getSupportFragmentManager().findFragmentByTag(PasscodeLock_Fragment.class.getSimpleName()) instanceof PasscodeLock_Fragment)) {
                ((PasscodeLock_Fragment) this.mainActivity.getSupportFragmentManager().findFragmentByTag(PasscodeLock_Fragment.class.getSimpleName())).popPasscodeScreen();
            } else if ((this.mainActivity.getSupportFragmentManager().findFragmentByTag(ChangeBackgroundFragment.class.getSimpleName()) instanceof ChangeBackgroundFragment)) {
                ((ChangeBackgroundFragment) this.mainActivity.getSupportFragmentManager().findFragmentByTag(ChangeBackgroundFragment.class.getSimpleName())).navigateBack();
            } else if ((this.mainActivity.getSupportFragmentManager().findFragmentByTag(AppearanceSettingsFragment.class.getSimpleName()) instanceof AppearanceSettingsFragment)) {
                ((AppearanceSettingsFragment) this.mainActivity.getSupportFragmentManager().findFragmentByTag(AppearanceSettingsFragment.class.getSimpleName())).goBack();
            } else {
                // No special screen was found, so the top back-stack entry is popped.
                this.mainActivity.getSupportFragmentManager().popBackStack();
            }
        } else {
            // With an empty back stack, popBackStack has nothing to pop, so this branch changes
            // nothing.
            this.mainActivity.getSupportFragmentManager().popBackStack();
        }
    }
}
