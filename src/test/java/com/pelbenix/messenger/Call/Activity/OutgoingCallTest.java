package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.CallLog;
import unnamed.CallRequest;
import unnamed.ConnectionManager;
import unnamed.ContactController;
import unnamed.LinphoneManager;
import unnamed.Preferences;
import unnamed.UserProfile;

/**
 * An outgoing call against the stand-in server: startCall sends msgCall over MQTT and opens the call screen; the
 * server's answer carries the SIP server, the SIP service saves that account and the call screen dials the number
 * through the SIP core.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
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

    private static JSONObject register(String mobile) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null);
        return new JSONObject(call("POST", "/user.json",
                "mobile=" + mobile + "&device_uniqid=d" + mobile + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void callIsSignalledOverMqttAndDialledThroughTheSipCore() throws Exception {
        JSONObject me = register("09120000031");
        JSONObject peer = register("09120000032");
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserProfile mine = new UserProfile();
        mine.userId = me.getInt("userId");
        mine.mobile = "09120000031";
        ContactController.getInstance().myContact = mine;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));

        activity.startCall(new CallRequest("09120000032", mine.mobile, peer.getInt("userId"), false));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("09120000032", screen.getStringExtra("CallToNumber"));
        Robolectric.buildActivity(SipCallActivity.class, screen).setup();

        // the server's answer names the SIP server; 5 s later the SIP service is started for the call
        await(() -> "127.0.0.1".equals(Preferences.getString("SIP_DOMIN", "")));
        assertEquals(String.valueOf(mine.userId), Preferences.getString("SIP_USERNAME", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LinphoneService.class, service).create();
        await(() -> CallLog.isConfigured);
        await(() -> LinphoneManager.getCore().getCurrentCall() != null);
        assertEquals("sip:09120000032@127.0.0.1:5060", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
    }
}
