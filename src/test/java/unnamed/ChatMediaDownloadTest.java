package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Chat media download against the stand-in server: the download button of a file the peer sends in the open chat
 * fetches it (the adapter's worker, DownloadTask through CacheManager) into the media folder, and the cell then
 * offers to open it; a picture, fetched by itself (pictures download automatically), opens from its cell in the
 * chat's viewer holder.
 */
public class ChatMediaDownloadTest extends MediaTest {
    @Test
    public void receivedFileIsDownloadedByItsButton() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000303", "09120000304");
        byte[] notes = "notes".getBytes();
        ChatMessage file = session.receives(chatId, "msgFile", notes, "notes.txt");

        session.taps(file, "download");

        session.await(() -> file.isDownloaded && !file.getFilePath().isEmpty() && session.cell(file).findViewWithTag("play") != null);
        assertTrue(file.getFilePath().startsWith(FileUtils.getRootPath()));
        assertArrayEquals(notes, Files.readAllBytes(new File(file.getFilePath()).toPath()));

        ChatMessage picture = session.receives(chatId, "msgImage", Files.readAllBytes(MediaSession.png("p.png").toPath()), "p.png");
        session.await(() -> picture.isDownloaded && MusicController.isPlayable(picture));
        // the picture as the list shows it: if the list binds it anew (its finished download), the new view is tapped
        View[] tapped = {null};
        session.await(() -> {
            View image = ContactsSession.find(session.cell(picture), CustomImageView.class);
            if (image != tapped[0] && viewer() == null) MediaSession.taps(tapped[0] = image);
            return viewer() != null && viewer().getView() != null;
        });
        assertEquals(R.id.main_fragment_holder, ((View) viewer().getView().getParent()).getId());
    }

    private android.support.v4.app.Fragment viewer() {
        return session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG").getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG");
    }
}
