package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ContactPickerFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.EditText;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** A group or channel test class: the new-group and new-channel forms, the open chat's child screens. */
public abstract class GroupsTest extends ContactsTest {

    /** The open chat's screen under this tag. */
    static Fragment child(String tag) {
        return ((ComposeFragment) session.shown("COMPOSE_TAG")).getChildFragmentManager().findFragmentByTag(tag);
    }

    static void awaitShown(String tag) throws Exception {
        session.await(() -> child(tag) != null && child(tag).getView() != null);
    }

    /** Presses the shown chat's info button; the info screen shows under tag. */
    static void pressInfo(String tag) throws Exception {
        ServerTest.tap(((ComposeFragment) session.shown("COMPOSE_TAG")).actionIconFour);
        awaitShown(tag);
    }

    /** The shown info screen covers the whole window, the chat's title and input bars too; its round button lies below the header's member count. */
    static void coversChat(String tag, int header) {
        View info = child(tag).getView(), fab = info.findViewById(R.id.fab), count = info.findViewById(header);
        int[] top = new int[2], button = new int[2], below = new int[2];
        info.findViewById(R.id.toolbar).getLocationInWindow(top);
        fab.getLocationInWindow(button);
        count.getLocationInWindow(below);
        assertEquals(0, top[1]);
        assertEquals(info.getRootView().getHeight(), info.getHeight());
        assertTrue(below[1] + count.getHeight() <= button[1]);
    }

    /** Presses the item of the info screen's toolbar menu (the activity's action bar), as the user does. */
    static void pressMenuItem(String tag, int id) throws Exception {
        Toolbar toolbar = child(tag).getView().findViewById(R.id.toolbar);
        session.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the action bar fills its menu on the next frame
            return toolbar.getMenu().findItem(id) != null;
        });
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** Touches the chat's row in the chat list; the chat opens (not the service screen) and its info button shows the info under tag. */
    static void openByRow(long chatId, String tag) throws Exception {
        ServerTest.tap(ChatSession.chatRow(session.activity.getSupportFragmentManager(), chatId));
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null);
        pressInfo(tag);
    }

    /** Opens the chat, as a notification or the chat list does, and presses its info button; the info screen shows under tag. */
    static void openInfo(MainActivity activity, long groupId, String tag) throws Exception {
        activity.openCompose(new ChatOpenRequest(groupId, 0));
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null);
        pressInfo(tag);
    }

    /**
     * The new-message screen, reached as the user does from the chat list: the FAB, or in the bottom-tabs layout,
     * on the chats tab, the toolbar's new-message button.
     */
    static View newMessageScreen(MainActivity activity) throws Exception {
        if (AppMode.isModeOne()) {
            MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
            for (int i = 0; i < tabs.getCount(); i++) {
                if (tabs.getFragmentAt(i) instanceof ConversationListFragment) ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(i);
            }
            session.await(() -> tabs.currentFragment instanceof ConversationListFragment);
        }
        View button = AppMode.isModeOne() ? ReflectionHelpers.getField(activity, "navButton") : activity.findViewById(ViewIds.fab_services);
        button.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the button opens the screen after 250 ms
        session.await(() -> session.shown(CreateNewMessageFragment.TAG) != null && session.shown(CreateNewMessageFragment.TAG).getView() != null);
        return session.shown(CreateNewMessageFragment.TAG).getView();
    }

    /** The label of a create row where the new-message screen shows it: atop its list of contacts, or alone without contacts. */
    static View createLabel(View screen, int id) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_list_view_contact);
        if (list.getAdapter() == null) return screen.findViewById(id);
        session.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /**
     * Waits for the chat that the app opens once the server has made the group or channel titled so, as the user
     * sees it after confirming the form; its id.
     */
    static long awaitOpened(String title) throws Exception {
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null
                && title.equals(ChatroomManager.getGroup(((ComposeFragment) session.shown("COMPOSE_TAG")).chatRoomId).title));
        return ((ComposeFragment) session.shown("COMPOSE_TAG")).chatRoomId;
    }

    /**
     * New group from the chat list: the new-message screen's create-group row (above its contacts), the members
     * picked among the contacts and Done, each by a touch where the picker shows it, then the form filled with the
     * title and a link too short for a public group, as a private group, and confirmed; the id of the group, whose
     * chat the app opens.
     */
    static long submitGroupForm(MainActivity activity, String title, Integer... members) throws Exception {
        ServerTest.tap(createLabel(newMessageScreen(activity), R.id.tv_create_group));
        String picker = ContactPickerFragment.class.getSimpleName();
        session.await(() -> session.shown(picker) != null && session.shown(picker).getView() != null);
        pickAndTapDone(session.shown(picker).getView(), members);
        session.await(() -> session.shown("CreateGroupFragment") != null && session.shown("CreateGroupFragment").getView() != null);
        View form = session.shown("CreateGroupFragment").getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText(title);
        ((android.widget.EditText) form.findViewById(R.id.edt_link)).setText("abc");
        form.findViewById(R.id.rd_private).performClick();
        assertTrue(form.findViewById(R.id.btn_confirm_info).isEnabled());
        form.findViewById(R.id.btn_confirm_info).performClick();
        return awaitOpened(title);
    }

    /** New channel from the chat list: the new-message screen's create-channel row, then the form, a too short link, as a private channel; its id. */
    static long submitChannelForm(MainActivity activity, String title) throws Exception {
        ServerTest.tap(createLabel(newMessageScreen(activity), R.id.tv_create_channel));
        session.await(() -> session.shown("CreateChannelFragment") != null && session.shown("CreateChannelFragment").getView() != null);
        View form = session.shown("CreateChannelFragment").getView();
        ((EditText) form.findViewById(R.id.et_name)).setText(title);
        ((android.widget.EditText) form.findViewById(R.id.edtLink)).setText("abc");
        form.findViewById(R.id.rd_private).performClick();
        assertTrue(form.findViewById(R.id.btn_confirm).isEnabled());
        form.findViewById(R.id.btn_confirm).performClick();
        return awaitOpened(title);
    }

    /** The signed-in user's groups and channels as the server lists them. */
    static JSONArray groups() throws Exception {
        return new JSONObject(session.call("GET", "/group.json", null)).getJSONObject("data").getJSONArray("groups");
    }

    /** The group as the server has it for the signed-in user. */
    static JSONObject group(long groupId) throws Exception {
        return new JSONObject(session.call("GET", "/group/" + groupId + ".json", null)).getJSONObject("data");
    }

    /** The peer's app creates a private group or channel (type) with the signed-in user in it; its id, once the app has its chat. */
    static long createdByPeer(JSONObject peer, String type, String name) throws Exception {
        int before = groups().length(); // the user's chats so far
        MqttClient other = ServerTest.connect(session.server, peer);
        other.publish("g/0", ("{\"type\":\"groupCreate\",\"identifier\":\"77\",\"data\":{\"type\":\"" + type + "\",\"name\":\"" + name + "\","
                + "\"access\":\"private\",\"users\":[" + session.me.getInt("userId") + "]}}").getBytes(), 1, false);
        session.await(() -> groups().length() == before + 1);
        other.disconnect();
        long groupId = groups().getJSONObject(before).getLong("groupId");
        session.await(() -> ChatroomManager.getGroup(groupId).groupId == groupId);
        return groupId;
    }

    /** Creates a private group on the app's form and presses the info button of its chat; the group's id. */
    static long openNewGroup(MainActivity activity, int member) throws Exception {
        long groupId = submitGroupForm(activity, "Team", member);
        session.await(() -> ChatroomManager.getGroup(groupId).role == 2 && ChatroomManager.getGroup(groupId).privacy == 1);
        pressInfo("GroupDetailFragment");
        return groupId;
    }

    /** The name on the contact picker's row of this user, scrolled to where the picker shows it. */
    static View pickerRow(View picker, int userId) {
        ListView list = picker.findViewById(R.id.contact_List);
        return ServerTest.dragTo(list, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((UserProfile) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).userId == userId) return list.getChildAt(i).findViewById(R.id.pi_tv);
            }
            return null;
        });
    }

    /** Touches the contacts' rows where the picker shows them, then its Done. */
    static void pickAndTapDone(View picker, Integer... members) throws Exception {
        for (int member : members) ServerTest.tap(pickerRow(picker, member));
        ServerTest.tap(picker.findViewById(R.id.tv_done));
    }
}
