package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import com.pelbenix.messenger.R;

import org.junit.Test;

import unnamed.ChatMessage;
import unnamed.MessageManager;

/**
 * The chat screen against the stand-in server: a registered user opens the chat with another registered user (whose
 * message is in the list), types a text and taps send; the text is shown, and the server's echo marks it sent. The
 * header's info icon opens the peer's profile.
 */
public class ComposeFragmentTest extends ChatSession {
    @Test
    public void sendsTextInOpenChatAndServerEchoes() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000011", "09120000012");
        assertEquals("hello", MessageManager.getMessageAt(0).data);

        chat.edt_body.setText("hi there");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1
                && chat.chatList.findViewHolderForAdapterPosition(1) != null);
        ChatMessage sent = MessageManager.getMessageAt(1);
        assertEquals("hi there", sent.data);
        assertEquals("", chat.edt_body.getText().toString());

        // the header's info icon: the peer's profile, with the peer's number row
        peerInPhoneBook();
        chat.actionIconFour.performClick();
        await(() -> chat.getChildFragmentManager().findFragmentByTag("contactDetail") != null
                && chat.getChildFragmentManager().findFragmentByTag("contactDetail").getView() != null);
        android.view.View profile = chat.getChildFragmentManager().findFragmentByTag("contactDetail").getView();
        android.support.v7.widget.RecyclerView rows = profile.findViewById(R.id.lst_Address_list);
        await(() -> {
            rows.scrollToPosition(1); // on each try: the profile's rows may still change after it opens
            return profile.findViewById(R.id.phoneNumberList) != null;
        });
        android.widget.ListView numbers = profile.findViewById(R.id.phoneNumberList);
        assertEquals(peer.getInt("userId"), ((unnamed.UserProfile) numbers.getAdapter().getItem(0)).userId);
    }
}
