package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Chat media download against the stand-in server: the download button of a file the peer sends in the open chat
 * fetches it (the adapter's worker, DownloadTask through CacheManager) into the media folder, and the cell then
 * offers to open it; a big file's download is cancelled by a second touch on its button while it runs; a picture,
 * fetched by itself (pictures download automatically), opens from its cell in the chat's viewer holder; a big picture
 * shows the cancel mark on its button while it downloads by itself, and arrives; a received video's viewer plays the
 * downloaded file.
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

        // a big file's download, touched again while it runs, is cancelled: its cell offers download again, no file is kept
        ChatMessage big = session.receives(chatId, "msgFile", new byte[4 << 20], "big.bin");
        session.await(() -> session.cell(big).findViewWithTag("download") != null);
        View button = session.cell(big).findViewWithTag("download");
        ServerTest.tap(button);
        session.await(() -> CacheManager.getInstance().getDownloaded(big.downloadId) > 0);
        ServerTest.tap(button);
        File target = new File(FileUtils.getRootPath() + MediaFolder.valueOf("msgFile").folderName + "big.bin");
        session.await(() -> CacheManager.getInstance().getStatus(big.downloadId, target.getPath()) == FileDownloadStatus.paused);
        session.await(() -> !big.isDownloading && session.cell(big).findViewWithTag("download") != null);
        assertFalse(big.isDownloaded || target.exists());

        // two pictures in a row, each opened by a touch on its centre once it is downloaded, and the viewer closed again
        for (String name : new String[] {"p.png", "q.png"}) {
            ChatMessage picture = session.receives(chatId, "msgImage", Files.readAllBytes(MediaSession.png(name).toPath()), name);
            session.await(() -> picture.isDownloaded && MusicController.isPlayable(picture) && session.cell(picture).findViewWithTag("play") == null);
            ServerTest.tap(ContactsSession.find(session.cell(picture), CustomImageView.class));
            session.await(() -> viewer() != null && viewer().getView() != null && viewer().getView().getWidth() > 0);
            // the viewer covers the whole chat, its header and input bar included, and takes the touches there
            ChatSession.covers((ComposeFragment) viewer().getParentFragment(), viewer().getView());
            session.activity.onBackPressed();
            session.await(() -> viewer() == null);
        }

        // a received video, fetched by its cell's button and opened by it: the viewer's play hands the player the downloaded file
        byte[] frames = "beach frames".getBytes();
        ChatMessage clip = session.receives(chatId, "msgVideo", frames, "beach-clip.mp4");
        session.taps(clip, "download");
        session.taps(clip, "play");
        session.await(() -> viewer() != null && viewer().getView() != null && viewer().getView().getWidth() > 0);
        ServerTest.tap(ContactsSession.find(viewer().getView(), TextView.class));
        Intent play = shadowOf(session.activity).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        assertEquals(FileProvider.getUriForFile(session.activity, "ir.rightel.riphone.provider", new File(clip.getFilePath())), play.getData());
        assertArrayEquals(frames, Files.readAllBytes(new File(clip.getFilePath()).toPath()));
        session.activity.onBackPressed();
        session.await(() -> viewer() == null);

        // a big picture, fetched by itself: while it downloads its button shows the cancel mark; then it arrives
        byte[] padded = Arrays.copyOf(Files.readAllBytes(MediaSession.png("r.png").toPath()), 8 << 20);
        ChatMessage slow = session.receives(chatId, "msgImage", padded, "r.png");
        session.await(() -> session.cell(slow).findViewWithTag("cancel") != null);
        ViewGroup mark = (ViewGroup) session.cell(slow).findViewWithTag("cancel");
        assertTrue(mark.isShown() && ((ImageView) mark.getChildAt(0)).getDrawable() == CellIcons.cancelIcon);
        session.await(() -> slow.isDownloaded && new File(slow.getFilePath()).length() == padded.length
                && session.cell(slow).findViewWithTag("cancel") == null);
    }

    private android.support.v4.app.Fragment viewer() {
        return session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG").getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG");
    }
}
