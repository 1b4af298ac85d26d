package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.SearchFragment;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Against the stand-in server: text typed into the toolbar search shows the search screen with what matches it: the
 * contacts and the private chat with one by the contact's name, no chat for a word that no chat's title holds, a
 * received message by a word of it, and a user on the server who is no contact by "@username", under the nickname
 * the server gives, whose profile (opened by a touch on the row) shows his name and username and opens his chat; the
 * found rows, each as tall as its content, show together, and a touch on a found contact opens their profile.
 */
public class SearchTest extends ContactsTest {
    @Test
    public void toolbarSearchFindsContactsChatsMessagesAndUsers() throws Exception {
        MainActivity activity = session.signIn("09120000061");
        int friendId = session.friend("09120000062", "Sara");
        // Sara, on her own phone, writes to the user
        JSONObject sara = session.register("09120000062");
        MqttClient phone = ServerTest.connect(session.server, sara);
        ServerTest.send(phone, sara, session.me, "msgText", "hello there");
        session.await(() -> MessageDatabase.getAllMessages().stream().anyMatch(m -> "hello there".equals(m.getBody())
                && ChatroomManager.getChatrooms().containsKey(m.groupId)));
        phone.disconnect();
        long saraChat = MessageDatabase.getAllMessages().stream().filter(m -> "hello there".equals(m.getBody())).findFirst().get().groupId;
        // Kaveh, not among the user's contacts, has a username and a nickname on the server
        JSONObject kaveh = session.register("09120000063");
        ServerTest.call("POST", "/user/update.json", "username=kaveh_r&nickname=Kaveh", kaveh.getString("token"));

        MaterialSearchView searchView = ContactsSession.find(activity.getWindow().getDecorView(), MaterialSearchView.class);
        searchView.showSearch(false);
        session.await(() -> session.shown("SearchFragmentTag") != null);
        EditText field = ContactsSession.find(searchView, EditText.class);
        field.setText("Sar");
        await(item -> item instanceof UserProfile && ((UserProfile) item).userId == friendId);
        await(item -> item instanceof Long && (Long) item == saraChat);
        field.setText("zzqx");
        session.await(() -> results().stream().noneMatch(item -> item instanceof UserProfile || item instanceof Long));
        field.setText("hello");
        await(item -> item instanceof ChatMessage && "hello there".equals(((ChatMessage) item).getBody()));
        int kavehId = kaveh.getInt("userId");
        field.setText("@kaveh_r");
        await(item -> item instanceof UserProfile && ((UserProfile) item).userId == kavehId);
        // a touch on the row opens Kaveh's profile, which stays (it checks the user again after 2 s) with his name and
        // username; its button opens the chat with him
        ServerTest.tap(session.showing(R.id.name, "Kaveh"));
        session.await(() -> session.shown("CONTACT_DETAIL_TAG") != null && session.shown("CONTACT_DETAIL_TAG").getView() != null);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        session.showing(View.NO_ID, "Kaveh"); // the profile's header
        RecyclerView rows = session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.lst_Address_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        session.showing(R.id.tv_current_username, "@kaveh_r");
        ServerTest.tap(session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.fab_btn_primary));
        session.await(() -> session.shown("COMPOSE_TAG") != null);
        assertEquals(kavehId, session.shown("COMPOSE_TAG").getArguments().getInt("identifier"));
    }

    /** The found rows show together, each as tall as its content, and a touch on a found contact's name opens their profile. */
    @Test
    public void resultRowsShowTogetherAndOpenByTouch() throws Exception {
        MainActivity activity = session.signIn("09120000063");
        int friendId = session.friend("09120000064", "Nasim");
        MaterialSearchView searchView = ContactsSession.find(activity.getWindow().getDecorView(), MaterialSearchView.class);
        searchView.showSearch(false);
        session.await(() -> session.shown("SearchFragmentTag") != null);
        ContactsSession.find(searchView, EditText.class).setText("Nas");
        View name = session.showing(R.id.name, "Nasim");
        View screen = session.shown("SearchFragmentTag").getView();
        RecyclerView list = screen.findViewById(R.id.cRecyclerView);
        assertTrue(list.getChildCount() >= 2); // the header and Nasim's row, each far shorter than the screen
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).getHeight() < screen.getHeight() / 4);

        ServerTest.tap(name);
        session.await(() -> session.shown("CONTACT_DETAIL_TAG") != null);
        assertEquals(friendId, session.shown("CONTACT_DETAIL_TAG").getArguments().getInt("identifier"));
    }

    static List<Object> results() {
        return ((SearchFragment) session.shown("SearchFragmentTag")).adapter.results;
    }

    static void await(Predicate<Object> shown) throws Exception {
        session.await(() -> results().stream().anyMatch(shown));
    }
}
