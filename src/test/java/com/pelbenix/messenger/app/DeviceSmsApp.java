package com.pelbenix.messenger.app;

import android.provider.Settings;

import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own SmsApp on a device set up as a phone is: Robolectric's device has no default notification sound, which
 * SmsApp's notification channels take when the user chose none; and the JVM has no native libraries of the APK, so
 * Fresco's SoLoader runs in its test mode. Each test starts the app as a new process would, but the app's EventBus is a
 * static kept between tests: a main-thread delivery it had posted when the last test's looper was reset is lost, and it
 * would post none again, so it is told that none is pending. robolectric.properties names this class.
 */
public class DeviceSmsApp extends SmsApp {
    @Override
    public void onCreate() {
        Settings.System.putString(getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/1");
        SoLoader.setInTestMode();
        Object poster = ReflectionHelpers.getField(getImageLoader(), "mainThreadPoster");
        synchronized (poster) {
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        super.onCreate();
    }
}
