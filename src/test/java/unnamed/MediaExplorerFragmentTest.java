package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The chat media explorer, opened by a touch on the gallery row of the peer's profile that the chat's info button shows: the peer's picture
 * is on the image tab and the file on the file tab under its name; a selected file is deleted, a selected picture is forwarded. Its back
 * closes it; a picture touched opens the viewer, which a back closes, leaving the gallery, which a second back closes.
 */
public class MediaExplorerFragmentTest extends MediaTest {
    @Test
    public void listsTheChatsMediaByTypeDeletesAndForwardsTheSelection() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000331", "09120000332");
        String url = session.uploadsPicture();
        session.peerSends("msgImage", new JSONObject().put("path", url).toString());
        session.peerSends("msgFile", new JSONObject().put("path", url).put("filename", "notes.txt").toString());
        session.await(() -> MessageDatabase.getAllMessages().size() == 3);
        int peerId = session.peer.getInt("userId");
        Preferences.put("SYS_CONTACT_IMPORTED", true);
        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000332", "Peer")));
        session.await(() -> ContactController.getInstance().contactsById.containsKey(peerId));

        session.activity.openCompose(new ChatOpenRequest(chatId, 0));
        session.await(() -> compose() != null && compose().getView() != null);
        ServerTest.tap(compose().actionIconFour); // the chat's info: the peer's profile
        session.await(() -> child("contactDetail") != null && child("contactDetail").getView() != null);
        View back = explorer().getView().findViewById(R.id.imageViewBack);
        ServerTest.tap(back); // beside the title and the filter
        session.await(() -> child("GalleryFragment") == null);

        // the picture touched opens the viewer; the phone's back closes the viewer only, a second back the gallery
        MediaExplorerFragment gallery = explorer();
        session.await(() -> gallery.recyclerView.getAdapter().getItemCount() == 1);
        ServerTest.tap(item(gallery));
        session.await(() -> gallery.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG") != null);
        Fragment viewer = gallery.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG");
        session.activity.onBackPressed();
        session.await(() -> !viewer.isAdded());
        assertTrue(child("GalleryFragment") == gallery && gallery.getView().isShown() && gallery.recyclerView.getAdapter().getItemCount() == 1);
        session.activity.onBackPressed();
        session.await(() -> child("GalleryFragment") == null);
        assertTrue(child("contactDetail").getView().isShown() && MessageManager.getMediaMessages().isEmpty());
        MediaExplorerFragment explorer = explorer();
        session.await(() -> explorer.recyclerView.getAdapter().getItemCount() == 1 && "msgImage".equals(MessageManager.getMediaMessages().get(0).type));

        ((Spinner) explorer.getView().findViewById(R.id.spinnerFilter)).setSelection(3);
        session.await(() -> explorer.progressDialog == null && explorer.recyclerView.getAdapter().getItemCount() == 1 && "msgFile".equals(MessageManager.getMediaMessages().get(0).type));
        assertEquals("notes.txt", ((TextView) ((android.view.ViewGroup) item(explorer)).getChildAt(0)).getText().toString());
        item(explorer).performLongClick();
        explorer.getView().findViewById(R.id.imageViewDelete).performClick(); // the selection bar keeps delete hidden (updateSelectionBar)
        ServerTest.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(MessageDatabase.getMessagesByType(chatId, "msgFile").isEmpty());

        ((Spinner) explorer.getView().findViewById(R.id.spinnerFilter)).setSelection(0);
        session.await(() -> explorer.progressDialog == null && explorer.recyclerView.getAdapter().getItemCount() == 1 && "msgImage".equals(MessageManager.getMediaMessages().get(0).type));
        item(explorer).performLongClick();
        ServerTest.tap(explorer.getView().findViewById(R.id.imageViewNotMuteNotification));
        session.await(() -> shown(ForwardFragment.TAG) != null);
        assertEquals(url, new JSONObject(SmsApp.messageList.get(0).data).getString("path"));
    }

    /** The explorer that the profile's gallery row, scrolled to and touched, opens. */
    private MediaExplorerFragment explorer() throws Exception {
        ServerTest.tap(ServerTest.dragTo(child("contactDetail").getView().findViewById(R.id.lst_Address_list),
                () -> child("contactDetail").getView().findViewById(R.id.ln_gallery)));
        session.await(() -> child("GalleryFragment") instanceof MediaExplorerFragment && child("GalleryFragment").getView() != null);
        return (MediaExplorerFragment) child("GalleryFragment");
    }

    private ComposeFragment compose() {
        return (ComposeFragment) shown("COMPOSE_TAG");
    }

    /** A page the chat opened over itself. */
    private Fragment child(String tag) {
        return compose().getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The list's first row, once laid out. */
    private android.view.View item(MediaExplorerFragment explorer) throws Exception {
        session.await(() -> explorer.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return explorer.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private Fragment shown(String tag) {
        return session.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
