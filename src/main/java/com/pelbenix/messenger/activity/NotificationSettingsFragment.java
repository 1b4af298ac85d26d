/*
 * Builds the notification settings screen: it loads saved values from Preferences into switches,
 * vibration spinners, sound labels and LED colour swatches, then writes each user change back
 * under the same keys. The sound picker runs on two parallel lists built from RingtoneManager,
 * with the system default first when one exists, then a silent entry with an empty URI, then each
 * notification ringtone. Four category switches also send a mute command through MqttCommands and
 * roll the switch and its preference back on failure or with no network. LED colours are chosen in
 * a ColorChooserDialog and arrive later as a ColorSelectedEvent, which only reaches this fragment
 * while it is registered between onAttach and onDetach. onAttach must run before onCreateView,
 * since the view code, dialogs and vibration previews all use the attached activity.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import unnamed.ActionBarMenuListener;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BadgeUtil;
import unnamed.BaseFragment;
import unnamed.ColorSelectedEvent;
import unnamed.ColoredStringAdapter;
import unnamed.LayoutParamsFactory;
import unnamed.ManagerRegistry;
import unnamed.MqttCommands;
import unnamed.Preferences;
import unnamed.RequestCallback;
import unnamed.RequestResult;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

/**
 * Apart from the bound views, the only instance state is the host activity, the two sound lists,
 * the vibration labels and the shared switch listener. Saved settings live in Preferences, so the
 * screen holds no unsaved changes: each control writes through as soon as it changes, and the
 * sound dialogs write when their positive button is pressed.
 */
public class NotificationSettingsFragment extends BaseFragment {
    public static final String TAG=NotificationSettingsFragment.class.getSimpleName();
    /**
     * Set in onAttach and null before it. onCreateView, the sound and colour dialogs and vibrate2
     * all use it directly, so none of them may run before the fragment is attached to a
     * MainActivity.
     */
    MainActivity activity;
    /**
     * Master switch; when its stored value is off, onCreateView hides liNotifiMain2, and after a
     * successful toggle the listener shows or hides that same container.
     */
    @BindView(R.id.swNotifiEnable)
    Switch swNotifiEnable;
    @BindView(R.id.liNotifiMain2)
    LinearLayout liNotifiMain2;
    @BindView(R.id.swchatNotifi)
    Switch swchatNotifi;
    @BindView(R.id.swchatPreview)
    Switch swchatPreview;
    @BindView(R.id.swgroupNotifi)
    Switch swgroupNotifi;
    @BindView(R.id.swgroupPreview)
    Switch swgroupPreview;
    @BindView(R.id.imgLedChat)
    ImageView imgLedChat;
    /**
     * Because this is a final field set from a literal, it is a compile-time constant and can
     * serve as a case label in onEventMainThread. The same string is passed as the chat LED
     * chooser's tag, and onEventMainThread matches the event key against it.
     */
    private final String chatLedKey="chatLed";
    @BindView(R.id.imgLedGroup)
    ImageView imgLedGroup;
    /**
     * Tag for the group LED chooser; onEventMainThread matches it to save groupledColor and
     * repaint imgLedGroup.
     */
    private final String groupLedKey="groupLed";
    @BindView(R.id.lblGroupSound)
    TextView lblGroupSound;
    @BindView(R.id.lblChatSound)
    TextView lblChatSound;
    @BindView(R.id.liChatLed)
    LinearLayout liChatLed;
    @BindView(R.id.liChatSound)
    LinearLayout liChatSound;
    @BindView(R.id.liGroupLed)
    LinearLayout liGroupLed;
    @BindView(R.id.liGroupSound)
    LinearLayout liGroupSound;
    @BindView(R.id.liNotifiChatOption)
    LinearLayout liNotifiChatOption;
    @BindView(R.id.liNotifiChatPriority)
    LinearLayout liNotifiChatPriority;
    @BindView(R.id.liNotifiGroupPriority)
    LinearLayout liNotifiGroupPriority;
    @BindView(R.id.swgroupPrority)
    Switch swgroupPrority;
    @BindView(R.id.liNotifiGroupOption)
    LinearLayout liNotifiGroupOption;
    @BindView(R.id.swchatPrority)
    Switch swchatPrority;
    @BindView(R.id.spnVibreChat)
    Spinner spnVibreChat;
    @BindView(R.id.spnVibreGroup)
    Spinner spnVibreGroup;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;

    @BindView(R.id.swbadgeMessage)
    Switch swbadgeMessage;


    @BindView(R.id.tv_main_notif)
    TextView tv_main_notif;
    @BindView(R.id.tv_chat_notif)
    TextView tv_chat_notif;
    @BindView(R.id.tv_chat_message_preview)
    TextView tv_chat_message_preview;
    @BindView(R.id.tv_chat_display_notif)
    TextView tv_chat_display_notif;
    @BindView(R.id.tv_chat_vibrate)
    TextView tv_chat_vibrate;
    @BindView(R.id.tv_chat_alert_led)
    TextView tv_chat_alert_led;
    @BindView(R.id.tv_chat_alert_sound)
    TextView tv_chat_alert_sound;
    @BindView(R.id.tv_chat_label)
    CustomTextView tv_chat_label;
    @BindView(R.id.tv_group_notif)
    TextView tv_group_notif;
    @BindView(R.id.tv_group_message_preview)
    TextView tv_group_message_preview;
    @BindView(R.id.tv_group_display_notif)
    TextView tv_group_display_notif;
    @BindView(R.id.tv_group_vibrate)
    TextView tv_group_vibrate;
    @BindView(R.id.tv_group_alert_led)
    TextView tv_group_alert_led;
    @BindView(R.id.tv_group_alert_sound)
    TextView tv_group_alert_sound;
    @BindView(R.id.tv_group_label)
    CustomTextView tv_group_label;
    @BindView(R.id.tv_service_label)
    CustomTextView tv_service_label;
    @BindView(R.id.tv_app_label)
    CustomTextView tv_app_label;
    @BindView(R.id.tv_app_display_notif)
    TextView tv_app_display_notif;
    @BindView(R.id.tv_app_vibrate)
    TextView tv_app_vibrate;
    @BindView(R.id.tv_app_alert_sound)
    TextView tv_app_alert_sound;
    @BindView(R.id.tv_app_send_msg_sound)
    TextView tv_app_send_msg_sound;
    @BindView(R.id.tv_app_receive_msg_sound)
    TextView tv_app_receive_msg_sound;
    @BindView(R.id.tv_badge_label)
    CustomTextView tv_badge_label;
    @BindView(R.id.tv_badge_message)
    TextView tv_badge_message;
    @BindView(R.id.tv_badge_service)
    TextView tv_badge_service;

 
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.divider4)
    View divider4;
    @BindView(R.id.divider5)
    View divider5;
    @BindView(R.id.divider6)
    View divider6;
    @BindView(R.id.divider7)
    View divider7;
    @BindView(R.id.divider8)
    View divider8;
    @BindView(R.id.divider9)
    View divider9;
    @BindView(R.id.divider10)
    View divider10;
    @BindView(R.id.divider11)
    View divider11;
    @BindView(R.id.divider12)
    View divider12;
    @BindView(R.id.divider13)
    View divider13;
    @BindView(R.id.divider14)
    View divider14;
    @BindView(R.id.divider15)
    View divider15;
    @BindView(R.id.divider16)
    View divider16;
    @BindView(R.id.divider17)
    View divider17;
    @BindView(R.id.divider18)
    View divider18;
    @BindView(R.id.divider19)
    View divider19;
    @BindView(R.id.divider20)
    View divider20;
    @BindView(R.id.liServicesBadge)
    LinearLayout liServicesBadge;
    @BindView(R.id.cvServicesSettings)
    CardView cvServicesSettings;
    @BindView(R.id.swbadgeService)
    Switch swbadgeService;
    @BindView(R.id.swReciveSound)
    Switch swReciveSound;
    @BindView(R.id.swSendSound)
    Switch swSendSound;
    @BindView(R.id.swsInAppSound)
    Switch swsInAppSound;
    @BindView(R.id.swInAppVibre)
    Switch swInAppVibre;
    @BindView(R.id.swNotifiInApp)
    Switch swNotifiInApp;

    @BindView(R.id.cardview_toggle_main)
    CardView cardview_toggle_main;
    @BindView(R.id.cardview_chat)
    CardView cardview_chat;
    @BindView(R.id.cardview_group)
    CardView cardview_group;
 
    @BindView(R.id.cardview_in_app)
    CardView cardview_in_app;
    @BindView(R.id.cardview_badge)
    CardView cardview_badge;
    @BindView(R.id.liNotifiInAppOption)
    LinearLayout liNotifiInAppOption;
 
    @BindView(R.id.liServiceSound)
    LinearLayout liServiceSound;
    @BindView(R.id.liServiceLed)
    LinearLayout liServiceLed;
    @BindView(R.id.liNotifiServiceOption)
    LinearLayout liNotifiServiceOption;
    @BindView(R.id.imgLedService)
    ImageView imgLedService;
    @BindView(R.id.spnVibreService)
    Spinner spnVibreService;
    @BindView(R.id.lblServiceSound)
    TextView lblServiceSound;
    @BindView(R.id.swserviceNotifi)
    Switch swserviceNotifi;
    @BindView(R.id.swservicePreview)
    Switch swservicePreview;
    @BindView(R.id.swservicePrority)
    Switch swservicePrority;
    @BindView(R.id.liNotifiServicePriority)
    LinearLayout liNotifiServicePriority;
    @BindView(R.id.tv_service_notif)
    TextView tv_service_notif;
    @BindView(R.id.tv_service_message_preview)
    TextView tv_service_message_preview;
    @BindView(R.id.tv_service_display_notif)
    TextView tv_service_display_notif;
    @BindView(R.id.tv_service_vibrate)
    TextView tv_service_vibrate;
    @BindView(R.id.tv_service_vibrate_type)
    TextView tv_service_vibrate_type;
    @BindView(R.id.tv_service_alert_led)
    TextView tv_service_alert_led;
    @BindView(R.id.tv_service_alert_sound)
    TextView tv_service_alert_sound;

    /**
     * Tag for the service LED chooser; onEventMainThread matches it to save serviceledColor and
     * repaint imgLedService.
     */
    private final String serviceLedKey="serviceLed";
    /**
     * Labels for the three vibration choices, shown through one adapter in all three spinners. A
     * spinner position is an index into this list and is stored as-is under the ...VibreId keys,
     * so the order in which onCreateView adds the labels must match the 0, 1 and 2 handling in the
     * spinner listener.
     */
    private List<String> vibrateOptions = new ArrayList<>();

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    /**
     * Kept in a field rather than a local so the network callbacks can detach it while reverting a
     * switch and then attach this same instance again.
     */
    Switch.OnCheckedChangeListener checkedChangeListener;

    /**
     * Both labels are resolved when the fragment is constructed, so SmsApp.appContext must
     * already be set by then.
     */
    final String defaultSoundLabel = SmsApp.appContext.getString(2131755577);
    final String silentSoundLabel = SmsApp.appContext.getString(2131755109);

    /**
     * Builds the screen in a fixed order: bind views and add the action bar, collect ringtones,
     * apply theme colours, tag the switches, restore saved values, and only after that attach
     * listeners. Restoring before any listener exists means opening the screen rewrites no
     * preference, sends no mute command and plays no vibration preview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout view = (LinearLayout) inflater.inflate(
                2131493045, container, false);
        // ButterKnife fills every @BindView field from the inflated layout, so this must precede
        // any access to those fields below.
        ButterKnife.bind(this, view);
        // actionBar is read right after this call, so the title, menu listener and addView below
        // depend on it.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(2131756241));

        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only menu item id -1 is handled, by popping the top back-stack entry; any other
                // id does nothing.
                if (id == -1)
                    activity.getSupportFragmentManager().popBackStack();
            }
        });
        // Index 0 places the action bar above the inflated content, full width and as tall as it
        // needs.
        view.addView(actionBar, 0, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The system default notification sound is listed first, but only when it exists and is
        // not the literal string "default". That makes index 0 the default entry in that case;
        // otherwise index 0 is the silent entry added below, which changes what index 0 means
        // everywhere else.
        Uri defaultNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        if (null != defaultNotificationUri && !"default".equalsIgnoreCase(defaultNotificationUri.toString().trim())) {
            soundTitles.add("Default notification sound");
            soundUris.add(defaultNotificationUri.toString());
        }
        // RingtoneManager's cursor lists the notification-type sounds; each row supplies a title,
        // a base URI and an id.
        RingtoneManager ringtoneManager = new RingtoneManager(activity);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        // Silent is stored as an empty URI. Each place that reads soundUris checks for an empty
        // string and treats it as silent instead of parsing or playing it.
        soundTitles.add("Silent");
        soundUris.add("");
        // Rows are appended in cursor order, so a title's position in the dialog is its position
        // in the list.
        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            // Compared case-insensitively with index 0 to drop the row that is the system default,
            // so it is not listed twice. When no default was added, index 0 is the empty silent
            // URI, which no rebuilt URI can equal, so no row is dropped.
            if (!notificationUri.equalsIgnoreCase(soundUris.get(0))) {
                soundTitles.add(notificationTitle);
                soundUris.add(notificationUri);
            }
        }

        // Theme colours for the static views are applied once here when the view is built; nothing
        // in this class reapplies them afterwards.
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        tv_main_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_message_preview.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_display_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_vibrate.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_alert_led.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_chat_alert_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        lblChatSound.setTextColor(ThemeManager.getColor("defaultTitle"));

        tv_group_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_group_message_preview.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_group_display_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_group_vibrate.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_group_alert_led.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_group_alert_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        lblGroupSound.setTextColor(ThemeManager.getColor("defaultTitle"));



        tv_service_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_message_preview.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_display_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_vibrate.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_vibrate_type.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_alert_led.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_service_alert_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        lblServiceSound.setTextColor(ThemeManager.getColor("defaultTitle"));

        tv_app_display_notif.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_app_vibrate.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_app_alert_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_app_send_msg_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_app_receive_msg_sound.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_badge_message.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_badge_service.setTextColor(ThemeManager.getColor("defaultTitle"));

        cvServicesSettings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_toggle_main.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_chat.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_group.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_in_app.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_badge.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));

        // Section headings use a separate theme key from the row titles, so the two can differ in
        // colour.
        tv_chat_label.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_group_label.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_service_label.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_app_label.setTextColor(ThemeManager.getColor("differentTitle"));
        tv_badge_label.setTextColor(ThemeManager.getColor("differentTitle"));


        // Dividers are coloured one by one because each is its own bound view.
        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider6.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider7.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider8.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider9.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider10.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        divider11.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider12.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider13.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider14.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider15.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider16.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider17.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider18.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider19.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider20.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));



        // The spinner popups take the window background colour rather than the card colour.
        spnVibreChat.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
        spnVibreService.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
        spnVibreGroup.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));


        // The three sound labels get the app's regular font, set explicitly on each.
        lblChatSound.setTypeface(SmsApp.regularFont);
        lblGroupSound.setTypeface(SmsApp.regularFont);
        lblServiceSound.setTypeface(SmsApp.regularFont);

        // Each switch's tag is the preference key it stores its state under
        swNotifiEnable.setTag("notificationService");
        swchatNotifi.setTag("chatNotifiEnable");
        swchatPreview.setTag("chatNotifiPreview");
        swchatPrority.setTag("chatNotifiPriority");

        swgroupNotifi.setTag("groupNotifiEnable");
        swgroupPreview.setTag("groupNotifiPreview");
        swgroupPrority.setTag("groupNotifiPriority");


        swserviceNotifi.setTag("serviceNotifiEnable");
        swservicePreview.setTag("serviceNotifiPreview");
        swservicePrority.setTag("serviceNotifiPriority");
        swNotifiInApp.setTag("inAppNotifiEnable");

        // These exact strings are the stored preference keys, including the "badg..." and
        // "inAppsendSound"/"inAppreciveSound" spellings; renaming any of them would orphan values
        // users have already saved.
        swbadgeMessage.setTag("badgMessageEnable");
        swbadgeService.setTag("badgServiceEnable");
        swSendSound.setTag("inAppsendSound");
        swReciveSound.setTag("inAppreciveSound");
        swInAppVibre.setTag("inAppNotifiVibre");
        swsInAppSound.setTag("inAppNotifiSound");


        // Added in position order 0, 1, 2: the spinner listener treats 0 as no preview, 1 as the
        // short pattern and 2 as the long one.
        vibrateOptions.add(getString(2131756747));
        vibrateOptions.add(getString(2131756748));
        vibrateOptions.add(getString(2131756746));



        // With services off, the service notification card and the service badge row are hidden,
        // but their switches are still restored and still wired to the listener below.
        if (!AppSettings.getInstance().featureSet.servicesEnabled) {
            cvServicesSettings.setVisibility(View.GONE);
            liServicesBadge.setVisibility(View.GONE);
        }

        // One adapter instance backs all three spinners, so they share the same option list and
        // dropdown layout.
        ColoredStringAdapter adapterCurrency = new ColoredStringAdapter(activity, vibrateOptions);
        adapterCurrency.setDropDownViewResource(2131493248);
        spnVibreChat.setAdapter(adapterCurrency);
        spnVibreService.setAdapter(adapterCurrency);
        spnVibreGroup.setAdapter(adapterCurrency);

        // Every switch defaults to on when its key has never been written, so a fresh install
        // shows everything enabled.
        swNotifiEnable.setChecked(Preferences.getInstance().getBoolean(swNotifiEnable.getTag().toString(), true));
        swchatNotifi.setChecked(Preferences.getInstance().getBoolean(swchatNotifi.getTag().toString(), true));
        swchatPreview.setChecked(Preferences.getInstance().getBoolean(swchatPreview.getTag().toString(), true));
        swchatPrority.setChecked(Preferences.getInstance().getBoolean(swchatPrority.getTag().toString(), true));

        swgroupNotifi.setChecked(Preferences.getInstance().getBoolean(swgroupNotifi.getTag().toString(), true));
        swgroupPreview.setChecked(Preferences.getInstance().getBoolean(swgroupPreview.getTag().toString(), true));
        swgroupPrority.setChecked(Preferences.getInstance().getBoolean(swgroupPrority.getTag().toString(), true));


        swserviceNotifi.setChecked(Preferences.getInstance().getBoolean(swserviceNotifi.getTag().toString(), true));
        swservicePreview.setChecked(Preferences.getInstance().getBoolean(swservicePreview.getTag().toString(), true));
        swservicePrority.setChecked(Preferences.getInstance().getBoolean(swservicePrority.getTag().toString(), true));

        swNotifiInApp.setChecked(Preferences.getInstance().getBoolean(swNotifiInApp.getTag().toString(), true));
        swbadgeMessage.setChecked(Preferences.getInstance().getBoolean(swbadgeMessage.getTag().toString(), true));
        swbadgeService.setChecked(Preferences.getInstance().getBoolean(swbadgeService.getTag().toString(), true));
        swSendSound.setChecked(Preferences.getInstance().getBoolean(swSendSound.getTag().toString(), true));
        swReciveSound.setChecked(Preferences.getInstance().getBoolean(swReciveSound.getTag().toString(), true));
        swInAppVibre.setChecked(Preferences.getInstance().getBoolean(swInAppVibre.getTag().toString(), true));
        swsInAppSound.setChecked(Preferences.getInstance().getBoolean(swsInAppSound.getTag().toString(), true));


        // Priority rows are hidden below API level 21; their switches are still restored and keep
        // their listener.
        if (Build.VERSION.SDK_INT < 21) {
            liNotifiGroupPriority.setVisibility(View.GONE);
            liNotifiChatPriority.setVisibility(View.GONE);
            liNotifiServicePriority.setVisibility(View.GONE);
        }


        // With nothing saved, each key falls back to index 0, so a fresh install shows the default
        // label, or the silent label when no system default was found and index 0 is the empty
        // entry.
        String chatSound = Preferences.getInstance().getString("chatringtoneuri", soundUris.get(0));
        String groupSound = Preferences.getInstance().getString("groupringtoneuri", soundUris.get(0));
        String serviceSound = Preferences.getInstance().getString("serviceringtoneuri", soundUris.get(0));

        // Empty means silent; a match with index 0 shows the fixed default label; anything else
        // shows its list title. A saved URI that is no longer listed, such as a removed ringtone,
        // falls back to index 0's title, which is "Default notification sound" or "Silent"
        // depending on whether a default was found.
        if (TextUtils.isEmpty(chatSound))
            lblChatSound.setText(silentSoundLabel);
        else if (chatSound.equals(soundUris.get(0)))
            lblChatSound.setText(defaultSoundLabel);
        else {
            int ind = (soundUris.indexOf(chatSound) != -1) ? soundUris.indexOf(chatSound) : 0;
            lblChatSound.setText(soundTitles.get(ind));
        }

        // Same rules as the chat label, applied to the group sound key and label.
        if (TextUtils.isEmpty(groupSound))
            lblGroupSound.setText(silentSoundLabel);
        else if (groupSound.equals(soundUris.get(0)))
            lblGroupSound.setText(defaultSoundLabel);
        else {
            int ind = (soundUris.indexOf(groupSound) != -1) ? soundUris.indexOf(groupSound) : 0;
            lblGroupSound.setText(soundTitles.get(ind));
        }

        // Same rules again for the service sound key and label.
        if (TextUtils.isEmpty(serviceSound))
            lblServiceSound.setText(silentSoundLabel);
        else if (serviceSound.equals(soundUris.get(0)))
            lblServiceSound.setText(defaultSoundLabel);
        else {
            int ind = (soundUris.indexOf(serviceSound) != -1) ? soundUris.indexOf(serviceSound) : 0;
            lblServiceSound.setText(soundTitles.get(ind));
        }


        // Unsaved LED colours fall back to the same colour int that the chooser dialogs preselect,
        // so the swatch and the chooser agree before the first pick.
        imgLedChat.setBackgroundColor(Preferences.getInstance().getInt("chatledColor", -1965825));
        imgLedGroup.setBackgroundColor(Preferences.getInstance().getInt("groupledColor", -1965825));
        imgLedService.setBackgroundColor(Preferences.getInstance().getInt("serviceledColor", -1965825));
        // Restored before the spinner listener is attached, so opening the screen neither plays a
        // preview nor rewrites the stored id.
        spnVibreChat.setSelection(Preferences.getInstance().getInt("chatNotifiVibreId", 0));
        spnVibreGroup.setSelection(Preferences.getInstance().getInt("groupNotifiVibreId", 0));
        spnVibreService.setSelection(Preferences.getInstance().getInt("serviceNotifiVibreId", 0));

        // Initial panel visibility follows the stored values directly. Afterwards the switch
        // listener drives it, and for the four networked switches only after the command succeeds.
        if (!Preferences.getInstance().getBoolean(swNotifiEnable.getTag().toString(), true))
            liNotifiMain2.setVisibility(View.GONE);

        if (!Preferences.getInstance().getBoolean(swchatNotifi.getTag().toString(), true))

            liNotifiChatOption.setVisibility(View.GONE);
        if (!Preferences.getInstance().getBoolean(swgroupNotifi.getTag().toString(), true))
            liNotifiGroupOption.setVisibility(View.GONE);
        if (!Preferences.getInstance().getBoolean(swserviceNotifi.getTag().toString(), true))
            liNotifiServiceOption.setVisibility(View.GONE);
        if (!Preferences.getInstance().getBoolean(swNotifiInApp.getTag().toString(), true))
            liNotifiInAppOption.setVisibility(View.GONE);

        // Shared by every tagged switch. It writes the new state under the switch's tag before
        // anything else, so switches without a case below, namely preview, priority, badge, in-app
        // sound and in-app vibration, get only that write plus the badge calls.
        checkedChangeListener = new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, final boolean isChecked) {
                Preferences.getInstance().put(buttonView.getTag().toString(), isChecked);
                // The badge count is zeroed on every switch change, and recalculateBadge is called
                // at the end of every call whichever switch fired.
                BadgeUtil.badgeCount = 0;
                switch (buttonView.getId()) {
                    case R.id.swNotifiEnable:
                        // The master switch keeps its new state only if the network is up and the
                        // command does not fail; otherwise the already-written preference and the
                        // switch are both put back.
                        if (AppUtils.isNetworkAvailable()) {

                            // onSuccess only shows or hides the panel; the preference was already
                            // written at the top of the listener, before the request.
                            RequestCallback callback1 = new RequestCallback() {
                                @Override
                                public void onSuccess(RequestResult result) {

                                    if (isChecked)
                                        liNotifiMain2.setVisibility(View.VISIBLE);
                                    else
                                        liNotifiMain2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(RequestResult result, Throwable error) {
                                    // The listener is removed first so setChecked(!isChecked)
                                    // doesn't re-enter onCheckedChanged, which would write the
                                    // preference again and send a second command; the same
                                    // listener is attached again afterwards.
                                    swNotifiEnable.setOnCheckedChangeListener(null);
                                    swNotifiEnable.setChecked(!isChecked);
                                    // Rewrites the stored value to match the reverted switch,
                                    // undoing the write made at the top of the listener.
                                    Preferences.getInstance().put(swNotifiEnable.getTag().toString(), !isChecked);
                                    swNotifiEnable.setOnCheckedChangeListener(checkedChangeListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(2131756523));
                                }
                            };
                            // Checked sends scope "all" with "on", unchecked sends "off". An
                            // exception thrown while sending is passed to onFailure with a null
                            // result, so a failed send rolls the switch back the same way as a
                            // failed request.
                            try {
                                if (isChecked)
                                    MqttCommands.getInstance().sendMuteDevice("all", "on", callback1);
                                else
                                    MqttCommands.getInstance().sendMuteDevice("all", "off", callback1);
                            } catch (Exception ERR) {
                                callback1.onFailure(null, ERR);
                            }
                        } else {
                            // Offline path: the same rollback as onFailure, done at once, with the
                            // no-network message instead of the failure message.
                            AppUtils.showToast(SmsApp.appContext.getString(2131756220));
                            swNotifiEnable.setOnCheckedChangeListener(null);
                            swNotifiEnable.setChecked(!isChecked);
                            Preferences.getInstance().put(swNotifiEnable.getTag().toString(), !isChecked);
                            swNotifiEnable.setOnCheckedChangeListener(checkedChangeListener);
                        }
                        break;
                    // Same flow as the master switch, with scope "private" and liNotifiChatOption
                    // as the panel it shows or hides.
                    case R.id.swchatNotifi:


                        if (AppUtils.isNetworkAvailable()) {

                            RequestCallback callback1 = new RequestCallback() {
                                @Override
                                public void onSuccess(RequestResult result) {

                                    if (isChecked)
                                        liNotifiChatOption.setVisibility(View.VISIBLE);
                                    else
                                        liNotifiChatOption.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(RequestResult result, Throwable error) {
                                    swchatNotifi.setOnCheckedChangeListener(null);
                                    swchatNotifi.setChecked(!isChecked);
                                    Preferences.getInstance().put(swchatNotifi.getTag().toString(), !isChecked);
                                    swchatNotifi.setOnCheckedChangeListener(checkedChangeListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(2131756523));
                                }
                            };
                            try {
                                if (isChecked)
                                    MqttCommands.getInstance().sendMuteDevice("private", "on", callback1);
                                else
                                    MqttCommands.getInstance().sendMuteDevice("private", "off", callback1);
                            } catch (Exception ERR) {
                                callback1.onFailure(null, ERR);
                            }
                        } else {
                            AppUtils.showToast(SmsApp.appContext.getString(2131756220));
                            swchatNotifi.setOnCheckedChangeListener(null);
                            swchatNotifi.setChecked(!isChecked);
                            Preferences.getInstance().put(swchatNotifi.getTag().toString(), !isChecked);
                            swchatNotifi.setOnCheckedChangeListener(checkedChangeListener);
                        }
                        break;
                    // Same flow as the master switch, with scope "public" and liNotifiGroupOption
                    // as the panel.
                    case R.id.swgroupNotifi:
                        if (AppUtils.isNetworkAvailable()) {

                            RequestCallback callback1 = new RequestCallback() {
                                @Override
                                public void onSuccess(RequestResult result) {

                                    if (isChecked)
                                        liNotifiGroupOption.setVisibility(View.VISIBLE);
                                    else
                                        liNotifiGroupOption.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(RequestResult result, Throwable error) {
                                    swgroupNotifi.setOnCheckedChangeListener(null);
                                    swgroupNotifi.setChecked(!isChecked);
                                    Preferences.getInstance().put(swgroupNotifi.getTag().toString(), !isChecked);
                                    swgroupNotifi.setOnCheckedChangeListener(checkedChangeListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(2131756523));
                                }
                            };
                            try {
                                if (isChecked)
                                    MqttCommands.getInstance().sendMuteDevice("public", "on", callback1);
                                else
                                    MqttCommands.getInstance().sendMuteDevice("public", "off", callback1);
                            } catch (Exception ERR) {
                                callback1.onFailure(null, ERR);
                            }
                        } else {
                            AppUtils.showToast(SmsApp.appContext.getString(2131756220));
                            swgroupNotifi.setOnCheckedChangeListener(null);
                            swgroupNotifi.setChecked(!isChecked);
                            Preferences.getInstance().put(swgroupNotifi.getTag().toString(), !isChecked);
                            swgroupNotifi.setOnCheckedChangeListener(checkedChangeListener);
                        }
                        break;
                    // Same flow as the master switch, with scope "service" and
                    // liNotifiServiceOption as the panel.
                    case R.id.swserviceNotifi:
                        if (AppUtils.isNetworkAvailable()) {

                            RequestCallback callback1 = new RequestCallback() {
                                @Override
                                public void onSuccess(RequestResult result) {

                                    if (isChecked)
                                        liNotifiServiceOption.setVisibility(View.VISIBLE);
                                    else
                                        liNotifiServiceOption.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(RequestResult result, Throwable error) {
                                    swserviceNotifi.setOnCheckedChangeListener(null);
                                    swserviceNotifi.setChecked(!isChecked);
                                    Preferences.getInstance().put(swserviceNotifi.getTag().toString(), !isChecked);
                                    swserviceNotifi.setOnCheckedChangeListener(checkedChangeListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(2131756523));
                                }
                            };
                            try {
                                if (isChecked)
                                    MqttCommands.getInstance().sendMuteDevice("service", "on", callback1);
                                else
                                    MqttCommands.getInstance().sendMuteDevice("service", "off", callback1);
                            } catch (Exception ERR) {
                                callback1.onFailure(null, ERR);
                            }
                        } else {
                            AppUtils.showToast(SmsApp.appContext.getString(2131756220));
                            swserviceNotifi.setOnCheckedChangeListener(null);
                            swserviceNotifi.setChecked(!isChecked);
                            Preferences.getInstance().put(swserviceNotifi.getTag().toString(), !isChecked);
                            swserviceNotifi.setOnCheckedChangeListener(checkedChangeListener);
                        }
                        break;

                    // The in-app toggle is local only: no network check and no command, and its
                    // panel follows the switch at once.
                    case R.id.swNotifiInApp:


                        if (isChecked)
                            liNotifiInAppOption.setVisibility(View.VISIBLE);
                        else
                            liNotifiInAppOption.setVisibility(View.GONE);
                        break;


                }
                // Runs once the switch's case has been handled; for the networked switches that is
                // after the request was handed to MqttCommands, which may be before its callback
                // reports a result.
                BadgeUtil.recalculateBadge();

            }
        };
        // Attached only after all values are restored. Each switch wired here was given a tag
        // above, which the listener needs because it calls getTag().toString() on every change.
        swchatNotifi.setOnCheckedChangeListener(checkedChangeListener);
        swchatPreview.setOnCheckedChangeListener(checkedChangeListener);
        swchatPrority.setOnCheckedChangeListener(checkedChangeListener);
        swgroupNotifi.setOnCheckedChangeListener(checkedChangeListener);
        swgroupPreview.setOnCheckedChangeListener(checkedChangeListener);
        swgroupPrority.setOnCheckedChangeListener(checkedChangeListener);
        swserviceNotifi.setOnCheckedChangeListener(checkedChangeListener);
        swservicePreview.setOnCheckedChangeListener(checkedChangeListener);
        swservicePrority.setOnCheckedChangeListener(checkedChangeListener);
        swNotifiInApp.setOnCheckedChangeListener(checkedChangeListener);


        swbadgeMessage.setOnCheckedChangeListener(checkedChangeListener);
        swbadgeService.setOnCheckedChangeListener(checkedChangeListener);
        swNotifiEnable.setOnCheckedChangeListener(checkedChangeListener);
        swSendSound.setOnCheckedChangeListener(checkedChangeListener);
        swReciveSound.setOnCheckedChangeListener(checkedChangeListener);
        swInAppVibre.setOnCheckedChangeListener(checkedChangeListener);
        swsInAppSound.setOnCheckedChangeListener(checkedChangeListener);


        // Opens a single-choice list over soundTitles with the saved URI's position checked.
        // Tapping an item previews it, and only the positive button saves the choice.
        liChatSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns -1 when the saved URI is no longer in the list, and that -1 is
                // passed straight to the dialog as the initial selection.
                int tempSel = soundUris.indexOf(Preferences.getInstance().getString("chatringtoneuri", soundUris.get(0)));
                AppUtils.createDialogBuilder((Context) activity)
                        .title(getString(2131755169))
                        .items(soundTitles)
                        .itemsCallbackSingleChoice(tempSel, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                                // The tapped index is stored as the dialog tag.
                                // alwaysCallSingleChoiceCallback makes this run on every tap, so
                                // the tag holds the last item tapped when the positive button is
                                // pressed.
                                dialog.getBuilder().tag(which);
                                // Nothing plays for the silent entry, whose URI is empty; any
                                // other entry is parsed and played as a preview.
                                if (null != activity && !TextUtils.isEmpty(soundUris.get(which))) {
                                    Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(soundUris.get(which)));
                                    // getRingtone can return null for a URI it cannot open, in
                                    // which case the preview is skipped.
                                    if (null != ringtone)
                                        ringtone.play();
                                }
                                // Returning true lets the tapped item become the checked one in
                                // the list.
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The tag is null if no item was tapped since the dialog opened,
                                // so pressing the positive button then saves nothing and leaves
                                // the label unchanged.
                                if (dialog.getTag() != null) {
                                    // For example, with a default found, tapping index 1 stores an
                                    // empty string and shows the silent label, while tapping index
                                    // 0 stores the default URI and shows the default label.
                                    int selected = (int) dialog.getTag();
                                    // The empty URI gets the fixed silent label, and otherwise
                                    // position 0 gets the fixed default label, instead of their list
                                    // titles. Every other position uses its ringtone title.
                                    if (TextUtils.isEmpty(soundUris.get(selected))) {
                                        lblChatSound.setText(silentSoundLabel);
                                    } else if (selected == 0) {
                                        lblChatSound.setText(defaultSoundLabel);
                                    } else {
                                        lblChatSound.setText(soundTitles.get(selected));
                                    }
                                    // The URI string itself is stored, empty for silent;
                                    // onCreateView reads it back by the same three rules the next
                                    // time the screen opens.
                                    Preferences.getInstance().put("chatringtoneuri", soundUris.get(selected));
                                }
                            }
                        })
                        .positiveText(2131756255)
                        .negativeText(2131756204)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });


        // Same as the chat picker, but it reads and writes groupringtoneuri and updates
        // lblGroupSound.
        liGroupSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempSel = soundUris.indexOf(Preferences.getInstance().getString("groupringtoneuri", soundUris.get(0)));
                AppUtils.createDialogBuilder((Context) activity)
                        .title(getString(2131755169))
                        .items(soundTitles)
                        .itemsCallbackSingleChoice(tempSel, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                                dialog.getBuilder().tag(which);
                                if (null != activity && !TextUtils.isEmpty(soundUris.get(which))) {
                                    Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(soundUris.get(which)));
                                    if (null != ringtone)
                                        ringtone.play();
                                }
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.getTag() != null) {
                                    int selected = (int) dialog.getTag();
                                    if (TextUtils.isEmpty(soundUris.get(selected))) {
                                        lblGroupSound.setText(silentSoundLabel);
                                    } else if (selected == 0) {
                                        lblGroupSound.setText(defaultSoundLabel);
                                    } else {
                                        lblGroupSound.setText(soundTitles.get(selected));
                                    }
                                    // Stored under the group key only; the chat and service sounds
                                    // are untouched.
                                    Preferences.getInstance().put("groupringtoneuri", soundUris.get(selected));
                                }
                            }
                        })
                        .positiveText(2131756255)
                        .negativeText(2131756204)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });

        // Same as the chat picker, but it reads and writes serviceringtoneuri and updates
        // lblServiceSound.
        liServiceSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempSel = soundUris.indexOf(Preferences.getInstance().getString("serviceringtoneuri", soundUris.get(0)));
                AppUtils.createDialogBuilder((Context) activity)
                        .title(getString(2131755169))
                        .items(soundTitles)
                        .itemsCallbackSingleChoice(tempSel, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                                dialog.getBuilder().tag(which);
                                if (null != activity && !TextUtils.isEmpty(soundUris.get(which))) {
                                    Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(soundUris.get(which)));
                                    if (null != ringtone)
                                        ringtone.play();
                                }
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.getTag() != null) {
                                    int selected = (int) dialog.getTag();
                                    if (TextUtils.isEmpty(soundUris.get(selected))) {
                                        lblServiceSound.setText(silentSoundLabel);
                                    } else if (selected == 0) {
                                        lblServiceSound.setText(defaultSoundLabel);
                                    } else {
                                        lblServiceSound.setText(soundTitles.get(selected));
                                    }
                                    // Stored under the service key only; the chat and group sounds
                                    // are untouched.
                                    Preferences.getInstance().put("serviceringtoneuri", soundUris.get(selected));
                                }
                            }
                        })
                        .positiveText(2131756255)
                        .negativeText(2131756204)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });


        // Opens the colour chooser tagged with chatLedKey. The picked colour comes back as a
        // ColorSelectedEvent and is saved in onEventMainThread, not here.
        liChatLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preselects the saved chat LED colour with the same fallback used for the swatch;
                // user colour input is turned off, so only the offered colours can be picked.
                ColorChooserDialog d = new ColorChooserDialog.Builder(activity, 2131755346)
                        .customColors(2130903069, null)
                        .preselect(Preferences.getInstance().getInt("chatledColor", -1965825))
                        .doneButton(2131756255)
                        .cancelButton(2131755415)
                        .backButton(2131755368)
                        .typeface(SmsApp.currentFontFile, SmsApp.currentFontFile)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(chatLedKey)
                        .show(activity);
                // show commits the dialog fragment through the fragment manager. Running pending
                // transactions makes its Dialog exist now so the window background can be themed,
                // and the null checks skip theming if it still doesn't.
                activity.getSupportFragmentManager().executePendingTransactions();
                if (d.getDialog() != null && d.getDialog().getWindow() != null)
                    d.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
            }
        });


        // Same as the chat LED chooser, preselecting groupledColor and tagged with groupLedKey so
        // the result updates the group swatch.
        liGroupLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooserDialog d = new ColorChooserDialog.Builder(activity, 2131755346)
                        .customColors(2130903069, null)
                        .preselect(Preferences.getInstance().getInt("groupledColor", -1965825))
                        .doneButton(2131756255)
                        .cancelButton(2131755415)
                        .backButton(2131755368)
                        .typeface(SmsApp.currentFontFile, SmsApp.currentFontFile)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(groupLedKey)
                        .show(activity);
                activity.getSupportFragmentManager().executePendingTransactions();
                if (d.getDialog() != null && d.getDialog().getWindow() != null)
                    d.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
            }
        });

        // Same as the chat LED chooser, preselecting serviceledColor and tagged with serviceLedKey
        // so the result updates the service swatch.
        liServiceLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooserDialog d = new ColorChooserDialog.Builder(activity, 2131755346)
                        .customColors(2130903069, null)
                        .preselect(Preferences.getInstance().getInt("serviceledColor", -1965825))
                        .doneButton(2131756255)
                        .cancelButton(2131755415)
                        .backButton(2131755368)
                        .typeface(SmsApp.currentFontFile, SmsApp.currentFontFile)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(serviceLedKey)
                        .show(activity);
                activity.getSupportFragmentManager().executePendingTransactions();
                if (d.getDialog() != null && d.getDialog().getWindow() != null)
                    d.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
            }
        });



        // Shared by the three spinners. It stores the selected position under the spinner's own
        // key, then previews the chosen pattern once, while position 0 is stored without
        // vibrating.
        Spinner.OnItemSelectedListener itemSelectedListener = new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.spnVibreChat:
                        // For example, picking the second entry stores 1 under chatNotifiVibreId
                        // and plays ApiConfig.patternShort once.
                        Preferences.getInstance().put("chatNotifiVibreId", position);
                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(ApiConfig.patternShort);
                                break;
                            case 2:
                                vibrate2(ApiConfig.patternLong);
                                break;
                        }
                        break;
                    case R.id.spnVibreGroup:
                        // Same position handling as the chat spinner, stored under
                        // groupNotifiVibreId.
                        Preferences.getInstance().put("groupNotifiVibreId", position);
                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(ApiConfig.patternShort);
                                break;
                            case 2:
                                vibrate2(ApiConfig.patternLong);
                                break;
                        }
                        break;

                    case R.id.spnVibreService:
                        // Same position handling as the chat spinner, stored under
                        // serviceNotifiVibreId.
                        Preferences.getInstance().put("serviceNotifiVibreId", position);
                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(ApiConfig.patternShort);
                                break;
                            case 2:
                                vibrate2(ApiConfig.patternLong);
                                break;
                        }
                        break;
                }
            }
        };
        // Attached after the saved selections were set, so only the user's later changes reach it.
        spnVibreGroup.setOnItemSelectedListener(itemSelectedListener);
        spnVibreChat.setOnItemSelectedListener(itemSelectedListener);
        spnVibreService.setOnItemSelectedListener(itemSelectedListener);

        return view;
    }

    /**
     * Parallel lists: the title at index i names the sound whose URI string is at index i, so they
     * must always be added to together. onCreateView fills them, and the label code and all three
     * sound pickers read them.
     */
    List<String> soundTitles = new ArrayList<>(), soundUris = new ArrayList<>();


    /**
     * Plays a pattern once through the system Vibrator. It reads activity, so it only works while
     * the fragment is attached. In Android's pattern format the first entry is a delay before the
     * first vibration.
     */
    public final void vibrate2(long[] pattern) {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        // -1: play the pattern once without repeating
        v.vibrate(pattern, -1);
    }

    /**
     * Any host Activity is cast to MainActivity, so this fragment can only be attached to a
     * MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // Registers this fragment for ColorSelectedEvent delivery. The check avoids a second registration
        // if attach happens again.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }


    /**
     * Unregisters before the ManagerRegistry setup call and the superclass call, so no
     * ColorSelectedEvent reaches this fragment once detaching starts. That setup call runs on
     * every detach.
     */
    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        ManagerRegistry.Companion.getInstance().setup();
        super.onDetach();

    }




    /**
     * Delivered on the main thread, which lets it update the swatch views directly. Each known key
     * saves the colour under its LED preference and repaints the matching swatch; an event with
     * any other key is ignored. The saved int is what the chooser preselects next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColorSelectedEvent colorEvent) {
        // Switching on a String works here because the three keys are final fields set from
        // literals, and case labels must be compile-time constants.
        switch (colorEvent.key) {
            case chatLedKey:
                Preferences.getInstance().put("chatledColor", colorEvent.color);
                imgLedChat.setBackgroundColor(colorEvent.color);
                break;
            case groupLedKey:
                Preferences.getInstance().put("groupledColor", colorEvent.color);
                imgLedGroup.setBackgroundColor(colorEvent.color);
                break;
            case serviceLedKey:
                Preferences.getInstance().put("serviceledColor", colorEvent.color);
                imgLedService.setBackgroundColor(colorEvent.color);
                break;
        }
    }

}
