package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Chat media download against the stand-in server: an audio file the peer sends in the open chat is downloaded
 * (DownloadTask through CacheManager) into the media folder.
 */
public class ChatMediaDownloadTest extends MediaTest {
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
