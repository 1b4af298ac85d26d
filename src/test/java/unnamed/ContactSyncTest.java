package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.pelbenix.messenger.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;

/**
 * Against the stand-in server: the phone book's numbers are uploaded to /contact.json and the users the server
 * knows among them land in ContactController's cache under their ids, with the phone book's name; the contacts tab
 * lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private static ContactsSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = new ContactsSession(StubServer.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        session.server.stop();
    }

    @Test
    public void uploadedNumbersOfUsersBecomeContacts() throws Exception {
        final int friendId = session.register("09120000012").getInt("userId");
        session.signIn("09120000011");
        Preferences.put("SYS_CONTACT_IMPORTED", true);

        ContactController.getInstance().syncContacts(Collections.singletonList(new UserProfile("09120000012", "Sara")));
        session.await(() -> ContactController.getInstance().contactsById.containsKey(friendId));
        UserProfile friend = ContactController.getInstance().contactsById.get(friendId);
        assertEquals("09120000012", friend.mobile);
        assertEquals("Sara", friend.fallbackName);
    }

    @Test
    public void contactsTabListsSyncedContacts() throws Exception {
        MainActivity activity = session.signIn("09120000013");
        int friendId = session.friend("09120000014", "Reza");

        activity.replaceFragment(ViewIds.composeFrame, ComposeHostFragment.newInstance(new Bundle()), ComposeHostFragment.TAG);
        session.await(() -> session.shown(ComposeHostFragment.TAG) != null && session.shown(ComposeHostFragment.TAG).getView() != null);
        RecyclerView list = ContactsSession.find(session.shown(ComposeHostFragment.TAG).getView(), RecyclerView.class);
        session.await(() -> list.getAdapter() != null && ((MemberAdapter) list.getAdapter()).items.stream().anyMatch(u -> u.userId == friendId));
    }
}
