package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The chat media explorer, opened by a touch on the gallery row of the contact's profile: the peer's picture is on the image tab and the file on
 * the file tab under its name; a selected file is deleted, a selected picture is forwarded. Its back closes it.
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

        session.activity.openContactDetail(new ContactDetailRequest(0, peerId));
        session.await(() -> shown("CONTACT_DETAIL_TAG") != null && shown("CONTACT_DETAIL_TAG").getView() != null);
        View back = explorer().getView().findViewById(R.id.imageViewBack);
        ServerTest.tap(back); // beside the title and the filter
        session.await(() -> shown("GalleryFragment") == null);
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
        ServerTest.tap(ServerTest.dragTo(shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.lst_Address_list),
                () -> shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.ln_gallery)));
        session.await(() -> shown("GalleryFragment") instanceof MediaExplorerFragment && shown("GalleryFragment").getView() != null);
        return (MediaExplorerFragment) shown("GalleryFragment");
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
