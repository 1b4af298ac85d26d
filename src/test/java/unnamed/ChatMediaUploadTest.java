package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Chat media upload against the stand-in server, from the chat's attach menu: a device picture picked in the photo
 * picker, a document picked in the device's document app and a device video picked in the photo picker are signed,
 * uploaded through the upload service, registered and published to the peer as msgImage, msgFile and msgVideo; the
 * server's echo marks them sent. The picture is stored once.
 */
public class ChatMediaUploadTest extends MediaTest {
    private static ChatMessage last(String type) {
        ChatMessage found = null;
        for (ChatMessage m : MessageDatabase.getAllMessages()) if (type.equals(m.type)) found = m;
        return found;
    }

    @Test
    public void pickedPictureAndDocumentAreUploadedAndPublished() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000301", "09120000302");
        MediaSession.devicePictures("dot.png"); // the device: one picture in its gallery, reading it allowed
        session.activity.openCompose(new ChatOpenRequest(chatId, 0));
        session.await(() -> compose() != null && compose().getView() != null);

        attach(R.string.AttachPhoto);
        session.await(() -> picker() != null && picker().getView() != null);
        GridView pictures = ContactsSession.find(picker().getView(), GridView.class);
        session.await(() -> pictures.getChildCount() > 0);
        MediaSession.tapsCell(pictures, 0); // one picture: sent at once

        session.await(() -> published("msgImage") != null);
        String url = new JSONObject(published("msgImage").getString("data")).getString("path");
        assertTrue(session.call("GET", url, null).length > 0);
        // the server's echo of the published copy marks the stored picture sent, with the server's file in its data
        session.await(() -> last("msgImage").getState() >= 1);
        assertEquals(url, new JSONObject(last("msgImage").data).getString("path"));
        // my picture, touched where it shows, opens in the viewer from its copy on the device; so again once the chat
        // is closed (the phone's back) and opened again from its row
        opensMyPicture();
        session.activity.onBackPressed();
        session.await(() -> compose() == null);
        CallsSession.openTab(session.activity, ConversationListFragment.class);
        ServerTest.tap(ChatSession.chatRow(session.activity.getSupportFragmentManager(), chatId));
        session.await(() -> compose() != null && compose().getView() != null && ChatSession.lastOfType("msgImage") != null);
        // the copy is named after the server's file, as each picture sent keeps its own
        assertEquals(URLUtil.guessFileName(url, null, null), opensMyPicture().getName());

        // the device's document app hands back a file
        File notes = new File(session.activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "notes".getBytes());
        attach(R.string.AttachDocument);
        ShadowActivity.IntentForResult documents = shadowOf(session.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, documents.intent.getAction());
        shadowOf(session.activity).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        session.await(() -> published("msgFile") != null);
        assertEquals("notes", new String(session.call("GET", new JSONObject(published("msgFile").getString("data")).getString("path"), null)));
        // the picture sent is stored once
        assertEquals(1, MessageDatabase.getAllMessages().stream().filter(m -> "msgImage".equals(m.type)).count());

        // the device: a video in its gallery too, which the photo picker lists beside the picture and sends as a video
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        video.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        Uri clipRow = session.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        String clip;
        try (Cursor c = session.activity.getContentResolver().query(clipRow, null, null, null, null)) {
            c.moveToFirst();
            clip = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
        new File(clip).getParentFile().mkdirs();
        Files.write(new File(clip).toPath(), "video frames".getBytes());
        attach(R.string.AttachPhoto);
        session.await(() -> picker() != null && picker().getView() != null);
        GridView grid = ContactsSession.find(picker().getView(), GridView.class);
        session.await(() -> grid.getChildCount() == grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) if (clip.equals(((MediaItem) grid.getAdapter().getItem(i)).path)) MediaSession.tapsCell(grid, i);
        session.await(() -> published("msgVideo") != null);
        assertEquals("video frames", new String(session.call("GET", new JSONObject(published("msgVideo").getString("data")).getString("path"), null)));
    }

    /** A touch on my picture's cell opens the viewer over the whole chat, showing the picture's copy on the device; back closes it. */
    private File opensMyPicture() throws Exception {
        ChatMessage mine = ChatSession.lastOfType("msgImage");
        ServerTest.tap(ContactsSession.find(session.cell(mine), CustomImageView.class));
        session.await(() -> viewer() != null && viewer().getView() != null && viewer().getView().getWidth() > 0);
        ChatSession.covers(compose(), viewer().getView());
        File copy = new File(mine.getFilePath());
        assertTrue(copy.getPath().startsWith(FileUtils.getRootPath()) && copy.length() > 0);
        assertTrue(ContactsSession.find(viewer().getView(), SimpleDraweeView.class).getController().toString().contains("file://" + copy));
        session.activity.onBackPressed();
        session.await(() -> viewer() == null);
        return copy;
    }

    private Fragment viewer() {
        return compose().getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG");
    }

    /** The user opens the chat's attach menu and touches the row with this text. */
    private void attach(int text) {
        ServerTest.tap(compose().ivAttach);
        ServerTest.tap(MediaSession.item(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), session.activity.getString(text)));
    }

    /** The last message of type that the peer received, or null. */
    private JSONObject published(String type) {
        JSONObject found = null;
        for (JSONObject m : session.peerReceived) if (type.equals(m.optString("type"))) found = m;
        return found;
    }

    private ComposeFragment compose() {
        return (ComposeFragment) session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    }

    private Fragment picker() {
        return compose().getChildFragmentManager().findFragmentByTag("PhotoPickerFragment");
    }
}
