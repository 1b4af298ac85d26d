package com.pelbenix.messenger.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.services.NotificationsService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
import unnamed.ContactController;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.Preferences;
import unnamed.UserProfile;

/**
 * The chat tests' world: the stand-in server, a signed-in user on the app (MainActivity started, the services it asks
 * for started as the device would), and a peer on MQTT who writes first, so that the private chat exists. The app's
 * singletons outlive a test, so each test class signs in once, in its one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatSession {
    static StubServer server;
    JSONObject me;
    JSONObject peer;
    MainActivity activity;
    MqttClient peerClient;
    long chatId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void close() throws Exception {
        if (peerClient != null && peerClient.isConnected()) peerClient.disconnect();
    }

    /** Long-presses the listed message at position, as the cell's gesture listener reports it: the message is selected. */
    static void select(ComposeFragment chat, int position) {
        chat.messageAdapter.cellCallback.onCellLongClick((BaseCell) chat.chatList.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger put on view at (x, y), moved through the further points and lifted at the last. */
    static void touch(android.view.View view, float x, float y, float... moves) {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i + 1 < moves.length; i += 2) {
            x = moves[i];
            y = moves[i + 1];
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10 + i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50 + moves.length, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The last message of the open chat's list whose type is type, or null. */
    static unnamed.ChatMessage lastOfType(String type) {
        unnamed.ChatMessage found = null;
        for (unnamed.ChatMessage m : MessageManager.getMessages()) if (type.equals(m.type)) found = m;
        return found;
    }

    String call(String method, String path, String body) throws Exception {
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

    JSONObject register(String mobile) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null);
        return new JSONObject(call("POST", "/user.json",
                "mobile=" + mobile + "&device_uniqid=d" + mobile + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
    }

    /** Signs in, lets the peer write "hello" and opens that chat in ComposeFragment. */
    ComposeFragment openChatWithPeer(String mobile, String peerMobile) throws Exception {
        signInWithPeerMessage(mobile, peerMobile);
        activity.openCompose(new ChatOpenRequest(chatId, 0));
        await(() -> compose() != null && MessageManager.getMessages().size() == 1 && compose().chatList.findViewHolderForAdapterPosition(0) != null);
        return compose();
    }

    /** Signs in as RegisterActivity leaves a user, starts the app, and lets the peer write "hello" (stored in chatId). */
    void signInWithPeerMessage(String mobile, String peerMobile) throws Exception {
        me = register(mobile);
        peer = register(peerMobile);
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        UserProfile profile = new UserProfile();
        profile.userId = me.getInt("userId");
        profile.mobile = mobile;
        profile.nickname = "Me";
        ContactController.getInstance().myContact = profile;
        ContactController.getInstance().saveMyContact();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        peerClient = new MqttClient(server.mqttAddress(), peer.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(peer.getInt("userId")));
        options.setPassword(peer.getString("token").toCharArray());
        peerClient.connect(options);
        peerSends("msgText", "hello");
        await(() -> MessageDatabase.getAllMessages().size() == 1);
        chatId = MessageDatabase.getAllMessages().get(0).groupId;
        // the chat list has the chat and its last message, as the user sees it before opening it
        await(() -> ChatroomManager.getGroup(chatId) != null && ChatroomManager.getGroup(chatId).draft != null
                && ChatroomManager.getGroup(chatId).draft.serverId > 0);
    }

    ComposeFragment compose() {
        return (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    }

    void peerSends(String type, String data) throws Exception {
        JSONObject m = new JSONObject().put("type", type).put("identifier", peer.getString("clientId") + ":" + System.nanoTime()).put("data", data);
        peerClient.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"), m.toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && NotificationsService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(NotificationsService.class, started).create().startCommand(0, 1);
            } else if (started != null && net.gotev.uploadservice.UploadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(net.gotev.uploadservice.UploadService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
