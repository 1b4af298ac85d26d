package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.MessageDatabase;
import unnamed.UserProfile;

/** In a group made on the new-group form, typing '@' offers the group's members; a tap puts the member in the body
 * (a member with neither username nor nickname by the name the row shows). */
public class MentionPopupTest extends ChatSession {
    @Test
    public void typedAtInAGroupOffersItsMembers() throws Exception {
        signInWithPeerMessage("09120000091", "09120000092");
        ComposeFragment chat = openGroupWithPeer("Team");
        chat.edt_body.append("@");
        await(() -> chat.liMention.getVisibility() == View.VISIBLE && chat.recycle_mention.getAdapter().getItemCount() == 2
                && chat.recycle_mention.findViewHolderForAdapterPosition(1) != null);
        int peerRow = MessageDatabase.loadMembers(groupId(), false, 0).get(0).userId == peer.getInt("userId") ? 0 : 1;
        UserProfile member = MessageDatabase.loadMembers(groupId(), false, 0).get(peerRow);
        chat.recycle_mention.findViewHolderForAdapterPosition(peerRow).itemView.findViewById(2131297520).performClick();
        // the peer has neither username nor nickname: the name the row shows (the phone book's) stands for them
        assertEquals(member.getDisplayName() + " ", chat.edt_body.getText().toString());
    }

    /** The user finishes registration with a name, as the app's registration asks for one; the peer never did. */
    @Override
    JSONObject register(String mobile) throws Exception {
        JSONObject user = super.register(mobile);
        if (!mobile.equals("09120000091")) return user;
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "/user/update.json").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Token", user.getString("token"));
        c.setDoOutput(true);
        c.getOutputStream().write(("nickname=User" + mobile.substring(8)).getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        return user;
    }
}
