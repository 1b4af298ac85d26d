package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/**
 * Chat media upload against the stand-in server: a picture sent in a chat is signed, uploaded through the upload
 * service, registered and published to the peer; the server's echo marks it sent.
 */
public class ChatMediaUploadTest extends MediaTest {
    private static ChatMessage last(String type) {
        ChatMessage found = null;
        for (ChatMessage m : MessageDatabase.getAllMessages()) if (type.equals(m.type)) found = m;
        return found;
    }

    @Test
    public void sentPictureIsUploadedRegisteredAndPublished() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000301", "09120000302");
        File png = MediaSession.png("dot.png");

        MessageManager.sendMessageWithAttachment(chatId, "msgImage", png.getPath(), png.getPath(), null, new ChatMessage(), 0L, null, false, null, null);

        session.await(() -> !session.peerReceived.isEmpty() && "msgImage".equals(session.peerReceived.get(session.peerReceived.size() - 1).optString("type")));
        JSONObject received = session.peerReceived.get(session.peerReceived.size() - 1);
        String url = new JSONObject(received.getString("data")).getString("path");
        assertTrue(session.call("GET", url, null).length > 0);
        // the server's echo of the published copy marks the stored picture sent, with the server's file in its data
        session.await(() -> last("msgImage").getState() >= 1);
        assertEquals(url, new JSONObject(last("msgImage").data).getString("path"));
    }
}
