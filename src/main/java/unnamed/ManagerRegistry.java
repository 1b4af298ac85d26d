/*
 * Loads the device's notification ringtones and, on Android 8.0 (API 26) and later, creates the
 * app's five notification channels from saved settings. The constructor runs setup, so the first
 * read of the lazy through StartupManager.getInstance does this work via InstanceHolder. Each
 * channel takes its id, sound, vibration, enabled flag and priority from Preferences, and the id
 * returned by NotificationHelper.createChannel is saved back under the same key, so later runs
 * pass that id again.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;
import kotlin.Lazy;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class ManagerRegistry {
    public static final StartupManager Companion = new StartupManager((byte) 0);

    /**
     * Kotlin's default lazy initializes under a lock, so the shared registry is built once even
     * with concurrent first calls.
     */
    private static final Lazy instanceLazy = LazyKt.lazy((Function0) InstanceFactory.INSTANCE);

    public static final Lazy getLazy() {
        return instanceLazy;
    }

    /**
     * Filled by loadRingtones with one RingtoneItem, a title and a URI, per notification sound
     * found on the device.
     */
    private List<RingtoneItem> ringtones = new ArrayList<>();

    public ManagerRegistry() {
        setup();
    }

    public final void setup() {
        loadRingtones();
        // Notification channels exist only on Android O and above.
        if (Build.VERSION.SDK_INT >= 26) {
            Preferences.init();
            // The current default notification sound is the fallback for all three ringtone
            // preferences; a null default becomes an empty string so getString still receives a
            // String.
            Uri defaultRingtoneUri = getDefaultRingtoneUri();
            String defaultRingtone = defaultRingtoneUri == null ? "" : defaultRingtoneUri.toString();
            String chatringtoneuri = Preferences.getString("chatringtoneuri", defaultRingtone);
            Preferences.init();
            String groupringtoneuri = Preferences.getString("groupringtoneuri", defaultRingtone);
            Preferences.init();
            String serviceringtoneuri = Preferences.getString("serviceringtoneuri", defaultRingtone);
            // Vibration ids map 0 to no vibration, 1 to ApiConfig.patternShort and 2 to
            // ApiConfig.patternLong; any other value leaves the empty array. Example:
            // chatNotifiVibreId 2 gives patternLong, while 5 gives no vibration.
            long[] chatVibration = new long[0];
            long[] groupVibration = new long[0];
            long[] serviceVibration = new long[0];
            Preferences.init();
            if (Preferences.getInt("chatNotifiVibreId", 0) == 0) {
                chatVibration = new long[0];
            } else {
                Preferences.init();
                if (Preferences.getInt("chatNotifiVibreId", 0) == 1) {
                    chatVibration = ApiConfig.patternShort;
                } else {
                    Preferences.init();
                    if (Preferences.getInt("chatNotifiVibreId", 0) == 2) {
                        chatVibration = ApiConfig.patternLong;
                    }
                }
            }

            Preferences.init();
            if (Preferences.getInt("groupNotifiVibreId", 0) == 0) {
                groupVibration = new long[0];
            } else {
                Preferences.init();
                if (Preferences.getInt("groupNotifiVibreId", 0) == 1) {
                    groupVibration = ApiConfig.patternShort;
                } else {
                    Preferences.init();
                    if (Preferences.getInt("groupNotifiVibreId", 0) == 2) {
                        groupVibration = ApiConfig.patternLong;
                    }
                }
            }

            Preferences.init();
            if (Preferences.getInt("serviceNotifiVibreId", 0) == 0) {
                serviceVibration = new long[0];
            } else {
                Preferences.init();
                if (Preferences.getInt("serviceNotifiVibreId", 0) == 1) {
                    serviceVibration = ApiConfig.patternShort;
                } else {
                    Preferences.init();
                    if (Preferences.getInt("serviceNotifiVibreId", 0) == 2) {
                        serviceVibration = ApiConfig.patternLong;
                    }
                }
            }

            Preferences.init();
            NotificationHelper chatChannel = NotificationHelper.getInstance(SmsApp.appContext);
            Preferences.init();
            // The literal is the id used when none has been saved yet; after the first setup the
            // saved id returned by createChannel is read instead.
            String chatChannelId = Preferences.getString("PrivateChat_id", "1");
            CharSequence chatChannelName = (CharSequence) "PrivateChat";
            // Saved ringtone URIs are decoded before parsing, so a percent-encoded stored value
            // still yields the intended Uri.
            Uri chatSound = Uri.parse(Uri.decode(chatringtoneuri));
            Preferences.init();
            boolean chatEnabled;
            // A channel is enabled only when the global notificationService switch and its own
            // enable flag are both true, each defaulting to true.
            if (Preferences.getBoolean("notificationService", true)) {
                Preferences.init();
                chatEnabled = Preferences.getBoolean("chatNotifiEnable", true);
            } else {
                chatEnabled = false;
            }
            Preferences.init();
            // The value createChannel returns replaces the saved id, so the next setup passes that
            // id back; the priority flag defaults to true.
            Preferences.put("PrivateChat_id", (Object) chatChannel.createChannel(chatChannelId, chatChannelName, "", -1965825, chatVibration, chatSound, chatEnabled, Preferences.getBoolean("chatNotifiPriority", true)));

            Preferences.init();
            NotificationHelper groupChannel = NotificationHelper.getInstance(SmsApp.appContext);
            Preferences.init();
            String groupChannelId = Preferences.getString("GroupChat_id", "10000000");
            CharSequence groupChannelName = (CharSequence) "GroupChat";
            Uri groupSound = Uri.parse(Uri.decode(groupringtoneuri));
            Preferences.init();
            boolean groupEnabled;
            if (Preferences.getBoolean("notificationService", true)) {
                Preferences.init();
                groupEnabled = Preferences.getBoolean("groupNotifiEnable", true);
            } else {
                groupEnabled = false;
            }
            Preferences.init();
            Preferences.put("GroupChat_id", (Object) groupChannel.createChannel(groupChannelId, groupChannelName, "", -1965825, groupVibration, groupSound, groupEnabled, Preferences.getBoolean("groupNotifiPriority", true)));

            Preferences.init();
            NotificationHelper serviceChannel = NotificationHelper.getInstance(SmsApp.appContext);
            Preferences.init();
            String serviceChannelId = Preferences.getString("ServiceChat_id", "20000000");
            CharSequence serviceChannelName = (CharSequence) "ServiceChat";
            Uri serviceSound = Uri.parse(Uri.decode(serviceringtoneuri));
            Preferences.init();
            boolean serviceEnabled;
            if (Preferences.getBoolean("notificationService", true)) {
                Preferences.init();
                serviceEnabled = Preferences.getBoolean("serviceNotifiEnable", true);
            } else {
                serviceEnabled = false;
            }
            Preferences.init();
            Preferences.put("ServiceChat_id", (Object) serviceChannel.createChannel(serviceChannelId, serviceChannelName, "", -1965825, serviceVibration, serviceSound, serviceEnabled, Preferences.getBoolean("serviceNotifiPriority", true)));

            Preferences.init();
            NotificationHelper generalChannel = NotificationHelper.getInstance(SmsApp.appContext);
            Preferences.init();
            // The General channel ignores user settings: always enabled and prioritized, short
            // vibration pattern and the current default notification sound.
            Preferences.put("generalchannel_id", (Object) generalChannel.createChannel(Preferences.getString("generalchannel_id", "30000000"), (CharSequence) "General", "", -1965825, ApiConfig.patternShort, getDefaultRingtoneUri(), true, true));
            Preferences.init();
            NotificationHelper musicChannel = NotificationHelper.getInstance(SmsApp.appContext);
            Preferences.init();
            // The Music channel is created with no sound and no vibration, 0 where the other
            // channels pass -1965825, and both flags false.
            Preferences.put("musicplayerchannel_id", (Object) musicChannel.createChannel(Preferences.getString("musicplayerchannel_id", "40000000"), (CharSequence) "Music", "", 0, new long[0], null, false, false));
        }

    }

    /**
     * Queries RingtoneManager for notification sounds and appends each one to ringtones; the list
     * is never cleared, so a second call would append the same entries again.
     */
    private final void loadRingtones() {
        RingtoneManager ringtoneMgr = new RingtoneManager(SmsApp.appContext);
        ringtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor alarmsCursor = ringtoneMgr.getCursor();
        while (alarmsCursor.moveToNext()) {
            String notificationTitle = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // The column's base URI joined with "/" and the row id gives the URI of that single
            // ringtone rather than of the whole collection.
            String notificationUri = alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + alarmsCursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            RingtoneItem ringtone = new RingtoneItem(notificationTitle, notificationUri);
            ringtones.add(ringtone);
        }
    }

    private static final Uri getDefaultRingtoneUri() {
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(SmsApp.appContext, RingtoneManager.TYPE_NOTIFICATION);
        return defaultUri;
    }

    /**
     * Initializer for instanceLazy; returns InstanceHolder's registry, which is built once when
     * that holder class loads.
     */
    static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory INSTANCE;

        @Override
        public final Object invoke() {
            return InstanceHolder.get();
        }

        static {
            InstanceFactory factory = new InstanceFactory();
            INSTANCE = factory;
        }

        InstanceFactory() {
            super(0);
        }
    }
}
