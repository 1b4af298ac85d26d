/*
 * Signs in with the peer's "hello", which creates the private chat, and saves the peer as a
 * contact directly through MessageDatabase. It then moves the bottom navigation to the chat list's
 * page, taps navButton and taps the contact row in CreateNewMessageFragment's list. The checks
 * show that the tap opens the existing chat, chatId, with its one message, and that the contacts
 * screen is removed.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;
import com.pelbenix.messenger.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ConversationListFragment;
import unnamed.MessageDatabase;
import unnamed.MessageManager;
import unnamed.UserProfile;

/**
 * New message from the shell: the chat list's button opens the contacts to write to; a tap on a contact opens the
 * chat with that user in its place.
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

        // setCurrentItem runs for every page that holds a ConversationListFragment, so the last
        // match is the page left current.
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            if (activity.pagerAdapter.getFragmentAt(i) instanceof ConversationListFragment) activity.bottomNavigation.setCurrentItem(i);
        }
        await(() -> activity.pagerAdapter.currentFragment instanceof ConversationListFragment);
        ((View) ReflectionHelpers.getField(activity, "navButton")).performClick(); // the chat list's new-message button
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG).getView() != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG).getView().findViewById(R.id.rv_list_view_contact);
        // The scroll is repeated on each poll until row 1 is bound, because the list may not be
        // laid out at the first check.
        await(() -> {
            list.scrollToPosition(1); // below the header: the contact
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_contact).performClick();

        // The fragment is kept before the chat opens, so that isAdded can later show it was
        // removed.
        Fragment contacts = activity.getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG);
        await(() -> compose() != null && compose().getView() != null && MessageManager.getMessages().size() == 1 && !contacts.isAdded());
        // Equal to chatId, so the tap reused the chat the peer's "hello" made instead of starting
        // a new, empty one.
        assertEquals(chatId, compose().chatRoomId);
        assertEquals("hello", MessageManager.getMessageAt(0).data);
    }
}
