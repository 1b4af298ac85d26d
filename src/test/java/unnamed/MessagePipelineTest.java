package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.NotificationsService;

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
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Against the stand-in server, with the connection opened by NotificationsService: a text another user publishes reaches this app over MQTT, is stored and shows in the
 * chat list's data; a text sent through MessageManager is stored, published, confirmed by the server's echo (sent)
 * and then marked delivered and seen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePipelineTest {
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
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A new user by the app's own registration steps; the answer's data (clientId, token, mqtt_server, userId). */
    private static JSONObject register(String mobile) throws Exception {
        call("GET", "/user/add.json?mobile=" + mobile + "&device_uniqid=d" + mobile, null);
        return new JSONObject(call("POST", "/user.json",
                "mobile=" + mobile + "&device_uniqid=d" + mobile + "&verification_code=" + server.lastCode(mobile))).getJSONObject("data");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void textsGoBothWaysWithReceipts() throws Exception {
        final JSONObject me = register("09120000001");
        final JSONObject peer = register("09120000002");
        ApiConfig.baseUrl = server.apiUrl();
        MessageDatabase.close();
        ChatroomManager.clearAll();
        SmsApp.getInstance().postInitApplication();
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        Preferences.init();
        Preferences.put("PROPERTY_TOKEN", me.getString("token"));
        Preferences.put("MQTT_CLIENTID", me.getString("clientId"));
        Preferences.put("MQTT_USERID", String.valueOf(me.getInt("userId")));
        Preferences.put("MQTT_SERVER_ADDRESS", me.getString("mqtt_server"));
        ContactController.getInstance().myContact = new UserProfile(me.getInt("userId"), "Me", null);
        Robolectric.buildService(NotificationsService.class).create();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));

        // the other user: a plain MQTT client with its own login
        MqttClient other = new MqttClient(server.mqttAddress(), peer.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(peer.getInt("userId")));
        options.setPassword(peer.getString("token").toCharArray());
        other.connect(options);
        String topic = "u/" + peer.getInt("userId") + "/" + me.getInt("userId");
        other.publish(topic, ("{\"type\":\"msgText\",\"identifier\":\"" + peer.getString("clientId") + ":1\",\"data\":\"hello\"}").getBytes(), 1, false);

        await(() -> MessageDatabase.getAllMessages().size() == 1);
        final ChatMessage received = MessageDatabase.getAllMessages().get(0);
        assertEquals("hello", received.data);
        assertEquals(1, received.viewType);
        await(() -> ChatroomManager.getGroup(received.groupId).lastMessage.serverId == received.serverId);
        assertTrue(ChatroomManager.getChatrooms().containsKey(received.groupId));

        // this app answers through MessageManager: stored, published, echoed (sent), delivered, seen
        MessageManager.sendMessageWithAttachment(received.groupId, "msgText", "hi", null, null, new ChatMessage(), 0, null, true, null, null);
        await(() -> MessageDatabase.getMessagesByType(received.groupId, "msgText").get(0).serverId > received.serverId);
        assertEquals(2, MessageDatabase.getMessagesByType(received.groupId, "msgText").size());
        final ChatMessage sent = MessageDatabase.getMessagesByType(received.groupId, "msgText").get(0);
        assertEquals("hi", sent.data);
        assertEquals(2, sent.viewType);
        assertTrue(sent.getState() >= 1);
        await(() -> MessageDatabase.getMessageByLocalId(sent.localId).getState() >= 2);
        other.publish(topic, ("{\"type\":\"seen\",\"id\":" + sent.serverId + "}").getBytes(), 1, false);
        await(() -> MessageDatabase.getMessageByLocalId(sent.localId).getState() == 3);
        other.disconnect();
        ConnectionManager.getInstance().disconnect();
    }
}
