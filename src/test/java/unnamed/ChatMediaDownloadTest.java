package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Chat media download against the stand-in server: the download button of a file the peer sends in the open chat
 * fetches it (the adapter's worker, DownloadTask through CacheManager) into the media folder, and the cell then
 * offers to open it.
 */
public class ChatMediaDownloadTest extends MediaTest {
    @Test
    public void receivedFileIsDownloadedByItsButton() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000303", "09120000304");
        byte[] notes = "notes".getBytes();
        ChatMessage file = session.receives(chatId, "msgFile", notes, "notes.txt");

        session.taps(file, "download");

        session.await(() -> file.isDownloaded && session.cell(file).findViewWithTag("play") != null);
        assertTrue(file.getFilePath().startsWith(FileUtils.getRootPath()));
        assertArrayEquals(notes, Files.readAllBytes(new File(file.getFilePath()).toPath()));
    }
}
