package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Against the stand-in server: the info screen of a new private group shows its members' count, its type and no link
 * name; its owner, on the screen's owner row, makes a new invite
 * link (groupHash), makes the group public (groupAccess) and names its public link (groupIdentifier), the server's
 * answers on the group topic reaching the app's chat and the row; the new link and the row show again once the app starts anew.
 */
public class GroupLinkSettingsTest extends GroupsTest {

    /** The info screen's owner row (link, type and link name), bound afresh. */
    private static View ownerRow() {
        RecyclerView list = child("GroupDetailFragment").getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(2).itemView;
    }

    private static String text(int id) {
        return ((TextView) ownerRow().findViewById(id)).getText().toString();
    }

    /** The app starts anew (its process ended, the chats known only from its store); the chat's info, opened by its row and info button. */
    private static void restart(long groupId) throws Exception {
        ChatroomManager.clearAll();
        session.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openByRow(groupId, "GroupDetailFragment");
    }

    @Test
    public void ownerChangesTheLinkAndAccess() throws Exception {
        MainActivity activity = session.signIn("09120000401");
        long groupId = openNewGroup(activity, session.friend("09120000402", "Sara"));
        // the new group's info counts its two members, reads private and has no link name
        session.showing(View.NO_ID, "2 members");
        session.await(() -> text(R.id.tv_group_type).equals("Private") && text(R.id.tv_linkId).isEmpty());
        String old = group(groupId).getString("hash");

        ownerRow().findViewById(R.id.icon_refreshId).performClick();
        session.await(() -> !old.equals(group(groupId).getString("hash")));
        String hash = group(groupId).getString("hash");
        session.await(() -> hash.equals(ChatroomManager.getGroup(groupId).hash));
        session.await(() -> text(R.id.tv_link).equals(ApiConfig.linkPrefix + hash));
        restart(groupId); // the new link shows again, read from the store
        session.await(() -> text(R.id.tv_link).equals(ApiConfig.linkPrefix + hash));

        ownerRow().findViewById(R.id.ln_groupType).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> "public".equals(group(groupId).getString("access")));
        session.await(() -> ChatroomManager.getGroup(groupId).privacy == 2);

        ownerRow().findViewById(R.id.icon_editLink).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.edtInfo)).setText("teamlink");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> "teamlink".equals(group(groupId).optString("identifier")));
        session.await(() -> "teamlink".equals(ChatroomManager.getGroup(groupId).createdBy));
        session.await(() -> text(R.id.tv_linkId).equals("@teamlink"));

        // after a restart the owner's row still shows
        restart(groupId);
        session.await(() -> text(R.id.tv_group_type).equals("Public") && text(R.id.tv_linkId).equals("@teamlink"));
    }
}
