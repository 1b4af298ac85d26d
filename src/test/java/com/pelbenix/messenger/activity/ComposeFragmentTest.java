package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.ChatMessage;
import unnamed.ChatOpenRequest;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.Preferences;

/**
 * The chat screen against the stand-in server: a registered user opens the chat with another
 * registered user (whose message is in the list), types a text and taps send; the text is shown,
 * and the server's echo marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeFragmentTest {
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
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void sendsTextInOpenChatAndServerEchoes() throws Exception {
        JSONObject me = register("09120000011");
        JSONObject peer = register("09120000012");
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the other user writes first, so the private chat exists on this side
        MqttClient other = new MqttClient(server.mqttAddress(), peer.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(peer.getInt("userId")));
        options.setPassword(peer.getString("token").toCharArray());
        other.connect(options);
        other.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"),
                ("{\"type\":\"msgText\",\"identifier\":\"" + peer.getString("clientId") + ":1\",\"data\":\"hello\"}").getBytes(), 1, false);
        await(() -> MessageDatabase.getAllMessages().size() == 1);
        long chatId = MessageDatabase.getAllMessages().get(0).groupId;

        activity.openCompose(new ChatOpenRequest(chatId, 0));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment
                && MessageManager.getMessages().size() == 1);
        ComposeFragment chat = (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
        assertEquals("hello", MessageManager.getMessageAt(0).data);

        chat.edt_body.setText("hi there");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1);
        ChatMessage sent = MessageManager.getMessageAt(1);
        assertEquals("hi there", sent.data);
        assertEquals("", chat.edt_body.getText().toString());
        assertNotNull(chat.chatList.findViewHolderForAdapterPosition(1));
        other.disconnect();
    }
}
