package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Chat media download against the stand-in server: an audio file the peer sends in the open chat is downloaded
 * (DownloadTask through CacheManager) into the media folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaDownloadTest {
    private static StubServer server;
    private MediaSession session;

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
        session.close();
    }

    @Test
    public void receivedAudioIsDownloadedIntoTheMediaFolder() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000303", "09120000304");
        session.activity.openCompose(new ChatOpenRequest(chatId, 0));
        session.await(() -> session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") != null);
        byte[] tone = MediaSession.tone();
        String url = session.uploads(tone, "tone.wav");
        session.peerSends("msgAudio", new JSONObject().put("path", url).put("filename", "tone.wav").put("size", tone.length).toString());
        session.await(() -> MessageManager.getMessages().size() > 0 && url.equals(MessageManager.getLastMessage().url));
        ChatMessage audio = MessageManager.getLastMessage();

        MusicController.getInstance().startDownload(audio);

        File file = new File(audio.contentUri);
        assertTrue(file.getPath().startsWith(FileUtils.getRootPath()));
        session.await(() -> CacheManager.getInstance().getStatus(audio.downloadId, file.getPath()) == -3);
        assertArrayEquals(tone, Files.readAllBytes(file.toPath()));
    }
}
