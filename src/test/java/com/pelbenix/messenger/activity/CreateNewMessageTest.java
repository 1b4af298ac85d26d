package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;
import com.pelbenix.messenger.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.UserProfile;

/**
 * New message from the shell: the chat list's button opens the contacts to write to; a tap on a contact opens the
 * chat with that user (and the contacts screen leaves).
 */
public class CreateNewMessageTest extends ChatSession {
    @Test
    public void shellButtonOpensContactsAndATapOpensTheirChat() throws Exception {
        signInWithPeerMessage("09121000071", "09121000072");
        UserProfile contact = new UserProfile(); // a phone-book contact, as the contact sync stores it
        contact.userId = peer.getInt("userId");
        contact.mobile = "09121000072";
        contact.nickname = "Peer";
        contact.contactNickname = "Peer";
        MessageDatabase.saveContact(contact);

        ((View) ReflectionHelpers.getField(activity, "navButton")).performClick(); // the chat list's new-message button
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG).getView() != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG).getView().findViewById(R.id.rv_list_view_contact);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_contact).performClick();

        await(() -> compose() != null && compose().getView() != null && MessageManager.getMessages().size() == 1
                && activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG) == null);
        assertEquals(chatId, compose().chatRoomId);
        assertEquals("hello", MessageManager.getMessageAt(0).data);
    }
}
