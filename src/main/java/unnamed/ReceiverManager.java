/*
 * Registers the app's broadcast receivers on the application context, each through
 * registerNotExported so newer Android versions get the not-exported flag. Each register method
 * logs through EventLogger, builds an IntentFilter and registers a new receiver instance, so
 * calling one twice registers two receivers. It also decides whether Doze currently restricts the
 * app, which ReceiverDoze checks before reconnecting, and PhoneStateReceiver keeps the app's
 * in-call flag current.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.customtabs.CustomTabsCopyReceiver;
import com.pelbenix.messenger.customtabs.ShareBroadcastReceiver;
import com.pelbenix.messenger.services.MusicPlayerReceiver;
import com.pelbenix.messenger.services.MusicPlayerService;
import com.pelbenix.messenger.util.NetworkChangeReceiver;
import com.pelbenix.messenger.util.UploadReceiver;

/**
 * Manages and registers all the various receivers
 */

public class ReceiverManager {
    public BroadcastReceiver    receiver;
    /**
     * Read by the nested receivers through their manager reference, so they need a non-null
     * manager.
     */
    private final String        logTag = "ControllerBroadcastReceiver";
    private static ReceiverManager instance;

    private ReceiverManager() {}

    public static ReceiverManager getInstance(){
        if(instance == null)
            instance = new ReceiverManager();
        return instance;
    }


    /**
     * Registers the custom tabs copy receiver.
     */
    public static void registerCustomTabsReceiver() {
        EventLogger.logEvent("ControllerBroadcastReceiver", "initCustomTabs");
        final IntentFilter intentFilter = new IntentFilter();
        final Context context = SmsApp.appContext;
        registerNotExported(context, new CustomTabsCopyReceiver(), intentFilter);
    }

    public static void registerShareReceiver() {
        EventLogger.logEvent("ControllerBroadcastReceiver", "initShareBroadcastReceiver");
        final IntentFilter intentFilter = new IntentFilter();
        final Context context = SmsApp.appContext;
        registerNotExported(context, new ShareBroadcastReceiver(), intentFilter);
    }

    public static void registerUploadReceiver() {
        EventLogger.logEvent("ControllerBroadcastReceiver", "initUploadReciver");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ir.rightel.riphone.uploadservice.broadcast.status");
        final Context context = SmsApp.appContext;
        registerNotExported(context, new UploadReceiver(), intentFilter);
    }

    public static void registerPlayerReceiver() {
        EventLogger.logEvent("ControllerBroadcastReceiver", "initPlayerReciever");
        final IntentFilter intentFilter = new IntentFilter();
        // Besides the player's five actions, the filter takes media-button presses and the system
        // notice that audio is about to become noisy, as when headphones are unplugged.
        intentFilter.addAction(MusicPlayerService.ACTION_CLOSE);
        intentFilter.addAction(MusicPlayerService.ACTION_PAUSE);
        intentFilter.addAction(MusicPlayerService.ACTION_NEXT);
        intentFilter.addAction(MusicPlayerService.ACTION_PLAY);
        intentFilter.addAction(MusicPlayerService.ACTION_PREVIOUS);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        final Context context = SmsApp.appContext;
        registerNotExported(context, new MusicPlayerReceiver(), intentFilter);
    }

    public static void registerNetworkReceiver() {
        EventLogger.logEvent("ControllerBroadcastReceiver", "initNetworkReciver");
        final IntentFilter intentFilter = new IntentFilter();
        // The system sends CONNECTIVITY_ACTION when network connectivity changes.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        final Context context = SmsApp.appContext;
        registerNotExported(context, new NetworkChangeReceiver(), intentFilter);
    }

    private static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the not-exported flag keeps broadcasts from other apps out while system
        // broadcasts still arrive; older versions lack the flag and use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isDozeRestricted(Context c) {
        // Doze exists from API 23, so older devices count as unrestricted. The app is restricted
        // only while the device is idle and the app is not exempt from battery optimizations.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
            return pm.isDeviceIdleMode() && !pm.isIgnoringBatteryOptimizations(c.getPackageName());
        }

        return false;
    }

    /**
     * Reconnects to the chat server when the device leaves Doze idle mode.
     */
    public static final class ReceiverDoze extends BroadcastReceiver {
        private final ReceiverManager manager;

        public ReceiverDoze(ReceiverManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // While the app is restricted, this broadcast does nothing beyond the log line.
            EventLogger.logEvent(manager.logTag, "doze restricted : " + isDozeRestricted(context));
            if (!isDozeRestricted(context)) {
                ConnectionManager.getInstance().connect();
            }
        }
    }

    /**
     * Keeps SmsApp.isInCall true while a phone call rings or is off the hook.
     */
    public static final class PhoneStateReceiver extends BroadcastReceiver {
        private final ReceiverManager manager;

        public PhoneStateReceiver(ReceiverManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A missing state extra counts as not in a call; ringing or off-hook sets the flag and
            // idle clears it.
            SmsApp.isInCall = state != null && !TelephonyManager.EXTRA_STATE_IDLE.equals(state);
            EventLogger.logEvent(manager.logTag, "phone state : " + state);
        }
    }
}
