package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;
import com.rey.material.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChatMessage;
import unnamed.ChatOpenRequest;
import unnamed.MessageDatabase;
import unnamed.UserProfile;
import unnamed.ViewIds;

/** In a group made on the new-group form, typing '@' offers the group's members; a tap puts the member in the body. */
public class MentionPopupTest extends ChatSession {
    @Test
    public void typedAtInAGroupOffersItsMembers() throws Exception {
        signInWithPeerMessage("09120000091", "09120000092");
        activity.replaceFragment(ViewIds.composeFrame, CreateGroupFragment.newInstance(new ArrayList<>(Collections.singletonList(peer.getInt("userId")))),
                CreateGroupFragment.class.getSimpleName());
        await(() -> shown("CreateGroupFragment") != null && shown("CreateGroupFragment").getView() != null);
        View form = shown("CreateGroupFragment").getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Team");
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm_info).performClick();
        await(() -> groupId() > 0 && MessageDatabase.loadMembers(groupId(), false, 0).size() == 2);

        activity.openCompose(new ChatOpenRequest(groupId(), 0));
        await(() -> compose() != null && compose().getView() != null && compose().chatRoomId == groupId());
        ComposeFragment chat = compose();
        chat.edt_body.append("@");
        await(() -> chat.liMention.getVisibility() == View.VISIBLE && chat.recycle_mention.getAdapter().getItemCount() == 2
                && chat.recycle_mention.findViewHolderForAdapterPosition(1) != null);
        int peerRow = MessageDatabase.loadMembers(groupId(), false, 0).get(0).userId == peer.getInt("userId") ? 0 : 1;
        UserProfile member = MessageDatabase.loadMembers(groupId(), false, 0).get(peerRow);
        chat.recycle_mention.findViewHolderForAdapterPosition(peerRow).itemView.findViewById(2131297520).performClick();
        assertEquals((TextUtils.isEmpty(member.username) ? member.nickname : "@" + member.username) + " ", chat.edt_body.getText().toString());
    }

    /** Users finish registration with a name, as the app's registration asks for one. */
    @Override
    JSONObject register(String mobile) throws Exception {
        JSONObject user = super.register(mobile);
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "/user/update.json").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Token", user.getString("token"));
        c.setDoOutput(true);
        c.getOutputStream().write(("nickname=User" + mobile.substring(8)).getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        return user;
    }

    private Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static long groupId() {
        for (ChatMessage message : MessageDatabase.getAllMessages()) if ("groupCreate".equals(message.type) && message.groupId > 0) return message.groupId;
        return 0;
    }
}
