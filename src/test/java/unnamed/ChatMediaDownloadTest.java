package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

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
        ChatMessage audio = session.receivesAudio(chatId, "tone.wav");

        MusicController.getInstance().startDownload(audio);

        File file = new File(audio.contentUri);
        assertTrue(file.getPath().startsWith(FileUtils.getRootPath()));
        session.await(() -> CacheManager.getInstance().getStatus(audio.downloadId, file.getPath()) == -3);
        assertArrayEquals(MediaSession.tone(), Files.readAllBytes(file.toPath()));
    }
}
