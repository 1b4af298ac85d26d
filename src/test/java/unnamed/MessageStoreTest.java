/*
 * Each test closes the store, clears ChatroomManager's cache, reopens the store and saves chat 42,
 * then drives MessageDatabase directly and reads its rows back. Message states go as -2 pending, 1
 * sent, 2 delivered, 3 seen and -1 failed. Pages are read by server id, and the chat list is
 * filled from the store by prepare or loadChatrooms into ChatroomManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The message store as the send and receive paths use it: an outgoing text waits as pending, the server's echo
 * makes it sent, receipts move it to delivered and seen (never back); a message of another user is stored once and
 * shows in the chat list's data with its unread count; history and chats come in pages; phonebook numbers without a
 * user id are kept apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    /**
     * The group id shared by the seeded chatroom and every message built by text.
     */
    private static final long CHAT = 42L;

    @Before
    public void openStore() {
        // The store is closed and the cache cleared before getInstance, so no chatroom cached by
        // an earlier test is left in ChatroomManager.
        MessageDatabase.close();
        ChatroomManager.clearAll();
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        GroupInfo2 chat = new GroupInfo2();
        chat.hasLocalData = true;
        chat.groupId = CHAT;
        chat.avatarType = 7;
        chat.title = "Ali";
        MessageDatabase.saveChatroom(chat);
    }

    /**
     * An unsaved msgText in CHAT; tests pass viewType 2 for the user's own message and 1 for a
     * received one.
     */
    private static ChatMessage text(String data, int viewType, int senderId) {
        ChatMessage message = new ChatMessage();
        message.groupId = CHAT;
        message.type = "msgText";
        message.data = data;
        message.viewType = viewType;
        message.messageSender.id = senderId;
        return message;
    }

    @Test
    public void sentTextGoesFromPendingToSeen() {
        ChatMessage sent = text("hi", 2, 5);
        // Pending (-2) must be set before the save, so that getPendingMessages counts the row.
        sent.updateState(-2, sent.serverId, sent.localId);
        MessageDatabase.saveMessage(sent, null);
        assertTrue(sent.localId > 0);
        assertEquals(1, MessageDatabase.getPendingMessages().size());

        // Gives the local row server id 100, which the echo's path does; from then on it is found
        // by (CHAT, 100) and counts as sent.
        MessageDatabase.updateServerId(sent.localId, 1000L, 100L, null);
        assertEquals(1, MessageDatabase.getMessage(CHAT, 100L, false, true).getState());
        assertTrue(MessageDatabase.getPendingMessages().isEmpty());
        assertEquals(100L, MessageDatabase.getLastMessageServerId(CHAT));

        MessageDatabase.markDelivered(CHAT, 100L);
        assertEquals(2, MessageDatabase.getMessageByLocalId(sent.localId).getState());
        MessageDatabase.markSeen(CHAT, 100L);
        // A delivery receipt after the seen one must not lower state 3 back to 2.
        MessageDatabase.markDelivered(CHAT, 100L);
        assertEquals(3, MessageDatabase.getMessageByLocalId(sent.localId).getState());

        // Failing overrides any state, even seen.
        MessageDatabase.markMessagesFailed(new ArrayList<Long>(Collections.singletonList(sent.localId)));
        assertEquals(-1, MessageDatabase.getMessageByLocalId(sent.localId).getState());
    }

    @Test
    public void receivedTextShowsInTheChatList() {
        ChatMessage received = text("hello", 1, 7);
        received.setServerId(101L);
        received.setState(6);
        MessageDatabase.insertMessages(Collections.singletonList(received));
        // The same message is stored a second time after insertMessages; the count of one shows
        // that it is not duplicated.
        MessageDatabase.saveMessage(received, null);
        assertEquals(1, MessageDatabase.getAllMessages().size());
        // The chat's last server id is updated before the unread count is read.
        MessageDatabase.updateLastServerId(CHAT);
        assertEquals(1, MessageDatabase.getUnreadCount(CHAT));

        // prepare fills ChatroomManager from the store, with each chat's last message and its
        // sender.
        MessageDatabase.prepare();
        assertTrue(ChatroomManager.getChatrooms().containsKey(CHAT));
        GroupInfo2 row = ChatroomManager.getGroup(CHAT);
        assertEquals("hello", row.lastMessage.data);
        assertEquals(101L, row.lastMessage.serverId);
        assertEquals(7, row.lastMessage.messageSender.id);

        MessageDatabase.updateLastRead(CHAT, 101L);
        assertEquals(0, MessageDatabase.getUnreadCount(CHAT));
        // The row stays but is retyped "deleted"; an id that was never stored (999) gives null.
        MessageDatabase.markDeleted(CHAT, 101L);
        assertEquals("deleted", MessageDatabase.getMessage(CHAT, 101L, false, false).type);
        assertNull(MessageDatabase.getMessage(CHAT, 999L, false, false));
    }

    @Test
    public void historyAndChatListComeInPages() {
        List<ChatMessage> history = new ArrayList<ChatMessage>();
        for (long id = 1; id <= 5; id++) {
            ChatMessage message = text("m" + id, 1, 7);
            message.setServerId(id);
            message.setTime(id);
            history.add(message);
        }
        MessageDatabase.insertMessages(history);
        GroupInfo2 chat = new GroupInfo2();
        chat.groupId = CHAT;
        // Two messages before server id 4, oldest first: m2 and m3.
        List<ChatMessage> older = MessageDatabase.loadMessages(chat, 4L, 2, null);
        assertEquals("m2", older.get(0).data);
        assertEquals("m3", older.get(1).data);
        // Messages after server id 3 with a limit of 5; only m4 and m5 exist.
        List<ChatMessage> newer = MessageDatabase.loadMessages(chat, 3L, 5, true);
        assertEquals(2, newer.size());
        assertEquals("m4", newer.get(0).data);

        GroupInfo2 quiet = new GroupInfo2();
        quiet.groupId = 4301L;
        // A chat with no messages, saved only to show that loadChatrooms leaves it out of the
        // list.
        MessageDatabase.saveChatroom(quiet);
        MessageDatabase.updateLastServerId(CHAT);
        MessageDatabase.loadChatrooms(0, 1, 0, 2L, "", "", "", 0, null, false);
        assertEquals("m5", ChatroomManager.getGroup(CHAT).lastMessage.data);
        assertFalse(ChatroomManager.getChatrooms().containsKey(4301L));
    }

    @Test
    public void phonebookNumbersWithoutUserIdStayApart() {
        HashMap<Integer, UserProfile> phonebook = new HashMap<Integer, UserProfile>();
        UserProfile ali = new UserProfile(null, "Ali");
        ali.tags.add("09121111111");
        UserProfile sara = new UserProfile(null, "Sara");
        sara.tags.add("09122222222");
        phonebook.put(1, ali);
        phonebook.put(2, sara);
        MessageDatabase.importContacts(phonebook);
        MessageDatabase.saveContact(new UserProfile(7, "Reza", "reza"));
        // Reza is saved twice under user id 7; the checks below expect two loaded contacts and a
        // single search hit for him.
        MessageDatabase.saveContact(new UserProfile(7, "Reza", "reza"));

        assertEquals(2, MessageDatabase.loadContacts().size());
        assertEquals("Sara", MessageDatabase.getContactByNumber("09122222222").fallbackName);
        assertEquals("reza", MessageDatabase.findUserProfile("reza").username);
        assertEquals(1, MessageDatabase.searchContacts("Reza", false).size());
    }
}
