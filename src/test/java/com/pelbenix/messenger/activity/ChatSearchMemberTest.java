/*
 * Signs in, builds a group with the peer through the app's screens, and stores two "lunch" texts
 * in it: the peer's, published straight to the group's MQTT topic, and the user's own, typed and
 * sent. It then opens search, filters by the peer through GroupPickerSheet and searches, checking
 * the chat's selectedMessages. Each await holds the next step until the screen has settled.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import unnamed.GroupPickerSheet;
import unnamed.MessageDatabase;

/**
 * Search in a group chat by member: the member filter opens GroupPickerSheet on the search field, the pick closes it,
 * and the typed search finds only that member's messages.
 */
public class ChatSearchMemberTest extends ChatSession {
    @Test
    public void pickedMemberNarrowsTheSearch() throws Exception {
        signInWithPeerMessage("09121000081", "09121000082");
        ComposeFragment chat = openGroupWithPeer("Lunch");
        long group = chat.chatRoomId;
        // The peer's message identifier is its clientId plus ":1"; it goes out on "g/" plus the
        // group id with QoS 1, not retained.
        JSONObject m = new JSONObject().put("type", "msgText").put("identifier", peer.getString("clientId") + ":1").put("data", "lunch at noon?");
        peerClient.publish("g/" + group, m.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        chat.edt_body.setText("lunch at one");
        chat.iv_send.performClick();
        // Both texts contain "lunch", so a count of 2 shows that the peer's and the user's
        // messages are both stored.
        await(() -> MessageDatabase.searchMessages(group, "lunch", -1).size() == 2);

        chat.actionBar.actionBarMenuOnItemClick.onItemClick(1);
        chat.actionIconThree.performClick();
        // The sheet's list is the second child of its root view; once position 1 is bound, both
        // member rows exist.
        await(() -> picker(chat) != null && picker(chat).getView() != null
                && ((RecyclerView) ((ViewGroup) picker(chat).getView()).getChildAt(1)).findViewHolderForAdapterPosition(1) != null);
        // The picker is taken to list members in the order loadMembers returns them: the peer's
        // row is 0 if the peer comes first, else 1.
        int peerRow = MessageDatabase.loadMembers(group, false, 0).get(0).userId == peer.getInt("userId") ? 0 : 1;
        android.view.View row = ((RecyclerView) ((ViewGroup) picker(chat).getView()).getChildAt(1)).findViewHolderForAdapterPosition(peerRow).itemView;
        assertFalse(ChatReceiptsTest.shows(row, "@null")); // the peer has no username
        row.performClick();
        await(() -> picker(chat) == null);
        EditText field = chat.searchMenuItem.getSearchField();
        field.setText("lunch");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the peer's "lunch at noon?" matches, because the picked member excludes the user's
        // "lunch at one".
        assertEquals(1, chat.selectedMessages.size());
        assertEquals("lunch at noon?", chat.selectedMessages.get(0).data);
        assertEquals(peer.getInt("userId"), chat.selectedMessages.get(0).messageSender.id);
    }

    /**
     * The tag is the sheet's class name; this returns null once the pick has closed the sheet.
     */
    private static GroupPickerSheet picker(ComposeFragment chat) {
        return (GroupPickerSheet) chat.getChildFragmentManager().findFragmentByTag(GroupPickerSheet.class.getName());
    }
}
