package com.pelbenix.messenger.app;

import android.provider.Settings;

import com.facebook.soloader.SoLoader;

/**
 * The app's own SmsApp on a device set up as a phone is: Robolectric's device has no default notification sound, which
 * SmsApp's notification channels take when the user chose none; and the JVM has no native libraries of the APK, so
 * Fresco's SoLoader runs in its test mode. robolectric.properties names this class.
 */
public class DeviceSmsApp extends SmsApp {
    @Override
    public void onCreate() {
        Settings.System.putString(getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/1");
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
