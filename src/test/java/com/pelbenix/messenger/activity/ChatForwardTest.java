package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.ChatMessage;
import unnamed.MessageManager;
import unnamed.Preferences;

/**
 * Forward, in the drawer layout (the bottom-tabs layout's forward screen is IncomingIntentsTest's): the selected message
 * goes to ForwardFragment, which covers the window, its list of chats below its tab strip down to the window's bottom;
 * tapping one chat's row opens it with the forward panel, and send
 * delivers the message there with its forward header, which names the message's sender, the peer, as a user.
 */
public class ChatForwardTest extends ChatSession {
    @Test
    public void forwardsTheSelectedMessageToThePickedChat() throws Exception {
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 0;
        ComposeFragment chat = openChatWithPeer("09120000041", "09120000042");
        select(chat, 0);
        tap(chat.ic_forward);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ForwardFragment.TAG) != null);
        assertEquals("hello", SmsApp.messageList.get(0).data);

        await(() -> shown(ForwardFragment.TAG).getView() != null);
        // the forward screen is opaque and takes the touches over the whole window, the chat list's row under it
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
        View screen = shown(ForwardFragment.TAG).getView();
        Rect over = new Rect(), under = new Rect(), tabs = new Rect(), list = new Rect();
        assertTrue(screen.isClickable() && screen.getBackground() instanceof ColorDrawable
                && Color.alpha(((ColorDrawable) screen.getBackground()).getColor()) == 255);
        screen.getGlobalVisibleRect(over);
        assertEquals(new Rect(0, 0, screen.getRootView().getWidth(), screen.getRootView().getHeight()), over);
        chatRow(activity.getSupportFragmentManager(), chatId).getGlobalVisibleRect(under);
        assertTrue(over.contains(under));
        // its list of chats runs from below its tab strip to the window's bottom (the send bar stays hidden)
        screen.findViewById(R.id.tab_layout).getGlobalVisibleRect(tabs);
        ((View) chatRow(shown(ForwardFragment.TAG).getChildFragmentManager(), chatId).getParent()).getGlobalVisibleRect(list);
        assertTrue(list.top >= tabs.bottom && list.bottom == over.bottom);
        tap(chatRow(shown(ForwardFragment.TAG).getChildFragmentManager(), chatId));
        await(() -> compose() != null && compose() != chat && compose().getView() != null
                && compose().frameLayoutForwardPanel.getVisibility() == View.VISIBLE);
        java.util.List<String> got = peerReceives();
        tap(compose().iv_send);
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1);
        await(() -> got.stream().anyMatch(m -> m.contains("\"forward\"")));
        JSONObject header = new JSONObject(new JSONObject(got.stream().filter(m -> m.contains("\"forward\"")).findFirst().get()).getString("forward"));
        assertEquals("user", header.getString("type"));
        assertEquals(peer.getInt("userId"), header.getInt("user_id"));
        ChatMessage forwarded = MessageManager.getMessageAt(1);
        assertEquals("hello", forwarded.data);
        assertNotNull(forwarded.forward);
        assertEquals(View.GONE, compose().frameLayoutForwardPanel.getVisibility());
    }
}
