package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.NotificationsService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Against the stand-in server, with the connection opened by NotificationsService: a text another user publishes reaches this app over MQTT, is stored and shows in the
 * chat list's data; a text sent through MessageManager is stored, published, confirmed by the server's echo (sent)
 * and then marked delivered and seen.
 */
public class MessagePipelineTest extends ServerTest {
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
        final JSONObject me = register(server, "09120000001");
        final JSONObject peer = register(server, "09120000002");
        ApiConfig.baseUrl = server.apiUrl();
        MessageDatabase.close();
        ChatroomManager.clearAll();
        SmsApp.getInstance().postInitApplication();
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        signedIn(me, null, null, "Me");
        Robolectric.buildService(NotificationsService.class).create();
        await(() -> ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));

        // the other user: a plain MQTT client with its own login
        MqttClient other = connect(server, peer);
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
