package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.PinLockView;
import com.rey.material.widget.Switch;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;
import unnamed.AppLockDialogFragment;
import unnamed.AppSettings;
import unnamed.Preferences;

/**
 * Settings screens in the running app: the keep-connection switch of Settings is stored where the
 * background watcher reads it, and a PIN set on the passcode screen is the one the lock screen
 * that MainActivity raises on resume accepts (a wrong one leaves the lock up).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAppLockTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static ActivityController<MainActivity> loggedInMain(String mobile) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null);
        JSONObject me = new JSONObject(call("POST", "/user.json", "mobile=" + mobile + "&device_uniqid=d" + mobile
                + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void keepConnectionSwitchIsStoredWhereTheWatcherReadsIt() throws Exception {
        MainActivity activity = loggedInMain("09120000031").get();
        SettingsFragment settings = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(2131296620, settings).commitNow();

        Switch keepConnection = settings.getView().findViewById(2131296418).findViewById(2131297719);
        assertTrue(keepConnection.isChecked());
        keepConnection.setChecked(false);
        // AppForegroundWatcher and MqttMessageHandler read it so
        assertFalse(Preferences.getInstance().getBoolean("rabbitService", true));
    }

    @Test
    public void pinSetOnPasscodeScreenUnlocksTheLockScreen() throws Exception {
        ActivityController<MainActivity> controller = loggedInMain("09120000032");
        MainActivity activity = controller.get();
        PasscodeLock_Fragment passcode = new PasscodeLock_Fragment();
        activity.getSupportFragmentManager().beginTransaction().replace(2131296620, passcode).commitNow();
        passcode.mSwitch.setChecked(true);
        activity.getSupportFragmentManager().executePendingTransactions();
        EnterPass_Fragment enter = (EnterPass_Fragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EnterPass_Fragment.class.getSimpleName());
        EditText code = enter.getView().findViewById(R.id.editPasscode);
        code.setText("2580");
        code.setText("2580");
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Preferences.getInstance().getBoolean("APP_LOCK_ENABLED", false));

        // back from the background with the lock delay over: MainActivity.onResume checks the lock
        SmsApp.isStarted = true;
        Preferences.put("APP_LOCK_TIMESTAMP", 0L);
        controller.pause().resume();
        activity.getFragmentManager().executePendingTransactions();
        AppLockDialogFragment lock = (AppLockDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(AppLockDialogFragment.class.getSimpleName());
        assertNotNull(lock);
        PinLockView pad = lock.getView().findViewById(R.id.pin_lock_view);
        for (char c : "1111".toCharArray()) pad.typeDigit(c);
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(AppLockDialogFragment.class.getSimpleName()));
        for (char c : "2580".toCharArray()) pad.typeDigit(c);
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(AppLockDialogFragment.class.getSimpleName()));
        assertEquals("2580", Preferences.getInstance().getString("APP_LOCK", ""));
    }
}
