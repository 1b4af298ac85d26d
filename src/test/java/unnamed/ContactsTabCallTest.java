package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A contact's row in the Contacts tab, once the contact was seen (the profile showed its presence, which the app
 * stores): the row, reloaded as the tab is shown again, opens that user's profile, and a touch on its voice button,
 * which shows while the header rests expanded, rings the contact's phone with this user's number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabCallTest {
    @Test
    public void seenContactsRowOpensTheUsersProfileWhoseCallRings() throws Exception {
        CallsSession session = new CallsSession();
        session.signIn("09120000201");
        CallsSession.Phone other = new CallsSession.Phone("09120000202");
        CallsSession.befriend("09120000202", "Sara");
        int peer = other.user.getInt("userId");

        tapRow(session.openTab(ComposeHostFragment.class), peer);
        session.shown("CONTACT_DETAIL_TAG");
        // the profile follows the contact's presence, which the app also writes to its database
        CallsSession.await(() -> "now".equals(ContactController.getInstance().contactsById.get(peer).status));
        boolean[] stored = {false};
        TaskThreads.dbThread.postDelayed(() -> stored[0] = true, 0L);
        CallsSession.await(() -> stored[0]);
        session.activity.onBackPressed();
        CallsSession.await(() -> session.activity.getSupportFragmentManager().findFragmentByTag("CONTACT_DETAIL_TAG") == null);

        session.openTab(ConversationListFragment.class);
        tapRow(session.openTab(ComposeHostFragment.class), peer);
        View profile = session.shown("CONTACT_DETAIL_TAG").getView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ServerTest.tap(profile.findViewById(R.id.fab_btn_voice_call));
        session.callScreen();
        CallsSession.await(() -> other.sip.isInComingInvitePending());
        assertEquals("09120000201", other.sip.getCurrentCall().getRemoteAddress().getUserName());
        other.mqtt.disconnect();
    }

    /** Touches the contact's row in the Contacts tab, once the tab shows it. */
    private static void tapRow(ComposeHostFragment tab, int userId) throws Exception {
        RecyclerView rows = ContactsSession.find(tab.getView(), RecyclerView.class);
        View[] row = new View[1];
        CallsSession.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((MemberViewHolder) rows.getChildViewHolder(rows.getChildAt(i))).item.userId == userId) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        ServerTest.tap(row[0].findViewById(R.id.item_member_name)); // a touch on the row's name
    }
}
