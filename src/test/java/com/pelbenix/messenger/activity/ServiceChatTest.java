package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import unnamed.ChatroomManager;
import unnamed.MessageManager;

/**
 * A market service's chat reached by its link: the link opens the service's details page, whose button subscribes
 * the user; the service chat then opens, read-only, listing the messages the service broadcast.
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
    }
}
