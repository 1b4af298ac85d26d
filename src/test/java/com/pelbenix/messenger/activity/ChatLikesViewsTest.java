package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import com.pelbenix.messenger.demo.Cell.BaseCell;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import unnamed.ChatMessage;
import unnamed.MessageManager;

/**
 * Views and likes in a group's cells: a shown message reports its view and shows the server's count; a tap on the
 * cell's like view likes it on the server and counts it in the cell; a member's like arriving counts there too.
 */
public class ChatLikesViewsTest extends ChatSession {
    @Test
    public void groupCellReportsItsViewAndCountsLikes() throws Exception {
        signInWithPeerMessage("09121000071", "09121000072");
        // the peer makes the group, so the user is a member (the role that follows each message's views and likes)
        JSONObject data = new JSONObject().put("name", "Likes").put("type", "group").put("access", "private")
                .put("users", new org.json.JSONArray().put(me.getInt("userId")));
        peerPublishes(0, new JSONObject().put("type", "groupCreate").put("data", data));
        await(() -> groupId() > 0 && unnamed.ChatroomManager.getGroup(groupId()) != null);
        long group = groupId();
        chatRow(activity.getSupportFragmentManager(), group).performClick();
        await(() -> compose() != null && compose().getView() != null && compose().chatRoomId == group);
        ComposeFragment chat = compose();
        peerPublishes(group, new JSONObject().put("type", "msgText").put("data", "like this"));
        await(() -> lastOfType("msgText") != null && lastOfType("msgText").serverId > 0 && cell(chat, lastOfType("msgText")) != null);
        ChatMessage message = lastOfType("msgText");

        await(() -> ChatReceiptsTest.shows(cell(chat, message), "1"));
        assertEquals(1, history(group, message.serverId).getInt("view"));

        await(() -> cell(chat, message).getTvLike() != null);
        touch(cell(chat, message).getTvLike(), 1, 1);
        await(() -> "1".contentEquals(cell(chat, message).getTvLike().getText()) && history(group, message.serverId).getInt("like") == 1);

        // the user follows the message's own topic once its cell is shown; the peer's like counts once, so it is
        // sent again until the subscription stands
        long[] next = {0};
        await(() -> {
            if (System.currentTimeMillis() > next[0]) {
                peerPublishes(group, new JSONObject().put("type", "like").put("id", message.serverId));
                next[0] = System.currentTimeMillis() + 2000;
            }
            return "2".contentEquals(cell(chat, message).getTvLike().getText());
        });
        assertEquals(2, message.likeCount);
    }

    void peerPublishes(long group, JSONObject m) throws Exception {
        m.put("identifier", peer.getString("clientId") + ":" + System.nanoTime());
        peerClient.publish("g/" + group, m.toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** The message as the peer's history on the server has it (with its like and view counts). */
    JSONObject history(long group, long serverId) throws Exception {
        return new JSONObject(call("GET", "/message/" + group + ".json?message_id=" + serverId + "&count=1", null, peer.getString("token")))
                .getJSONObject("data").getJSONArray("messages").getJSONObject(0);
    }

    static BaseCell cell(ComposeFragment chat, ChatMessage message) {
        int position = MessageManager.getMessages().indexOf(message);
        android.support.v7.widget.RecyclerView.ViewHolder holder = position < 0 ? null : chat.chatList.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView instanceof BaseCell ? (BaseCell) holder.itemView : null;
    }
}
