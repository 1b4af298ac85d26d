package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import unnamed.ChatroomManager;
import unnamed.MessageManager;

/**
 * A market service's chat reached by its link: the link opens the service's details page, whose button subscribes
 * the user; the service chat then opens, read-only, listing the messages the service broadcast. Its menu's Mute mutes
 * it on the server, and the item turns to Unmute; the chat's row in the chat list still opens the service screen.
 */
public class ServiceChatTest extends ChatSession {
    @Test
    public void serviceLinkLeadsToItsChat() throws Exception {
        signInWithPeerMessage("09120000061", "09120000062");
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gap://@service1")));
        ComposeServiceFragment service = subscribeOnDetailsPage();
        await(() -> MessageManager.getMessages().size() == 2 && service.chatList.getAdapter().getItemCount() == 2);
        assertEquals("Welcome to Mobile top-up", MessageManager.getMessageAt(0).data);
        assertEquals("msgFile", MessageManager.getMessageAt(1).type);
        assertEquals("Mobile top-up", ChatroomManager.getGroup(service.chatRoomId).title);
        assertEquals(1, ChatroomManager.getGroup(service.chatRoomId).role); // the chat's role is its service id

        // the menu's Mute mutes the chat on the server, the item then reads Unmute, and the chat's row still opens this screen
        service.actionBar.findViewWithTag(0).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        await(() -> new JSONObject(call("GET", "/group/" + service.chatRoomId + ".json", null, me.getString("token"))).getJSONObject("data").getBoolean("mute"));
        service.actionBar.findViewWithTag(0).performClick();
        assertEquals(activity.getString(R.string.text_unmute), ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getItem(1));
        service.back();
        await(() -> shown("COMPOSE_SERVICE_TAG") == null);
        for (android.support.v4.app.Fragment list : activity.getSupportFragmentManager().getFragments())
            if (list instanceof unnamed.ConversationListFragment) ((unnamed.ConversationListFragment) list).recyclerView.scrollToPosition(1);
        chatRow(activity.getSupportFragmentManager(), service.chatRoomId).performClick();
        await(() -> shown("COMPOSE_SERVICE_TAG") != null);
        assertEquals(null, compose());
    }
}
