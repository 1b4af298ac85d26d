package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.CreateGroupFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.EditText;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/** A group or channel test class: the new-group and new-channel forms, the open chat's child screens. */
public abstract class GroupsTest extends ContactsTest {

    /** The open chat's screen under this tag. */
    static Fragment child(String tag) {
        return ((ComposeFragment) session.shown("COMPOSE_TAG")).getChildFragmentManager().findFragmentByTag(tag);
    }

    static void awaitShown(String tag) throws Exception {
        session.await(() -> child(tag) != null && child(tag).getView() != null);
    }

    /** Opens the chat and presses its info button; the info screen shows under tag. */
    static void openInfo(MainActivity activity, long groupId, String tag) throws Exception {
        activity.openCompose(new ChatOpenRequest(groupId, 0));
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null);
        ((ComposeFragment) session.shown("COMPOSE_TAG")).actionIconFour.performClick();
        awaitShown(tag);
    }

    /** Fills the new-group form with the members and the title, as a private group, and confirms. */
    static void submitGroupForm(MainActivity activity, String title, Integer... members) throws Exception {
        activity.replaceFragment(ViewIds.composeFrame, CreateGroupFragment.newInstance(new ArrayList<>(Arrays.asList(members))),
                CreateGroupFragment.class.getSimpleName());
        session.await(() -> session.shown("CreateGroupFragment") != null);
        View form = session.shown("CreateGroupFragment").getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText(title);
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm_info).performClick();
    }

    /** Fills the new-channel form with the title, as a private channel, and confirms. */
    static void submitChannelForm(MainActivity activity, String title) throws Exception {
        activity.openCreateChannel();
        session.await(() -> session.shown("CreateChannelFragment") != null);
        View form = session.shown("CreateChannelFragment").getView();
        ((EditText) form.findViewById(R.id.et_name)).setText(title);
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
    }

    /** The group as the server has it for the signed-in user. */
    static JSONObject group(long groupId) throws Exception {
        return new JSONObject(session.call("GET", "/group/" + groupId + ".json", null)).getJSONObject("data");
    }

    /** Creates a private group on the app's form and opens its info screen from the chat; the group's id. */
    static long openNewGroup(MainActivity activity, int member) throws Exception {
        submitGroupForm(activity, "Team", member);
        session.await(() -> new JSONObject(session.call("GET", "/group.json", null)).getJSONArray("data").length() == 1);
        long groupId = new JSONObject(session.call("GET", "/group.json", null)).getJSONArray("data").getJSONObject(0).getLong("groupId");
        session.await(() -> ChatroomManager.getGroup(groupId).role == 2 && ChatroomManager.getGroup(groupId).privacy == 1);
        openInfo(activity, groupId, "GroupDetailFragment");
        return groupId;
    }
}
