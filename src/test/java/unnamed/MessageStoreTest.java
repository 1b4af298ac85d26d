package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The message store as the send and receive paths use it: an outgoing text waits as pending, the server's echo
 * makes it sent, receipts move it to delivered and seen (never back), and a message of another user shows in the
 * chat list's data with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private static final long CHAT = 42L;

    @Before
    public void openStore() {
        MessageDatabase.close();
        MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        GroupInfo2 chat = new GroupInfo2();
        chat.hasLocalData = true;
        chat.groupId = CHAT;
        chat.avatarType = 7;
        chat.title = "Ali";
        MessageDatabase.saveChatroom(chat);
    }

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
        sent.updateState(-2, sent.serverId, sent.localId);
        MessageDatabase.saveMessage(sent, null);
        assertTrue(sent.localId > 0);
        assertEquals(1, MessageDatabase.getPendingMessages().size());

        MessageDatabase.updateServerId(sent.localId, 1000L, 100L, null);
        assertEquals(1, MessageDatabase.getMessage(CHAT, 100L, false, true).getState());
        assertTrue(MessageDatabase.getPendingMessages().isEmpty());
        assertEquals(100L, MessageDatabase.getLastMessageServerId(CHAT));

        MessageDatabase.markDelivered(CHAT, 100L);
        assertEquals(2, MessageDatabase.getMessageByLocalId(sent.localId).getState());
        MessageDatabase.markSeen(CHAT, 100L);
        MessageDatabase.markDelivered(CHAT, 100L);
        assertEquals(3, MessageDatabase.getMessageByLocalId(sent.localId).getState());

        MessageDatabase.markMessagesFailed(new ArrayList<Long>(Collections.singletonList(sent.localId)));
        assertEquals(-1, MessageDatabase.getMessageByLocalId(sent.localId).getState());
    }

    @Test
    public void receivedTextShowsInTheChatList() {
        ChatMessage received = text("hello", 1, 7);
        received.setServerId(101L);
        received.setState(6);
        MessageDatabase.insertMessages(Collections.singletonList(received));
        MessageDatabase.insertMessages(Collections.singletonList(received));
        MessageDatabase.updateLastServerId(CHAT);
        assertEquals(1, MessageDatabase.getUnreadCount(CHAT));

        MessageDatabase.prepare();
        assertTrue(ChatroomManager.getCategoryList(2L).contains(CHAT));
        GroupInfo2 row = ChatroomManager.getGroup(CHAT);
        assertEquals("hello", row.lastMessage.data);
        assertEquals(101L, row.lastMessage.serverId);
        assertEquals(7, row.lastMessage.messageSender.id);

        MessageDatabase.updateLastRead(CHAT, 101L);
        assertEquals(0, MessageDatabase.getUnreadCount(CHAT));
        MessageDatabase.markDeleted(CHAT, 101L);
        assertEquals("deleted", MessageDatabase.getMessage(CHAT, 101L, false, false).type);
        assertNull(MessageDatabase.getMessage(CHAT, 999L, false, false));
    }
}
