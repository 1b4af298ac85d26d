package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.ChatMessage;
import unnamed.MessageManager;

/**
 * The chat screen against the stand-in server: a registered user opens the chat with another registered user (whose
 * message is in the list), types a text and taps send; the text is shown, and the server's echo marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeFragmentTest {
    private static StubServer server;
    private ChatSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void closeSession() throws Exception {
        if (session != null) session.close();
    }

    static void dumpTree(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE || v.getHeight() == 0) return;
        System.out.println("DBGT " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " h=" + v.getHeight());
        if (v instanceof android.view.ViewGroup && !(v instanceof android.support.v7.widget.RecyclerView)) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpTree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void sendsTextInOpenChatAndServerEchoes() throws Exception {
        session = new ChatSession(server);
        ComposeFragment chat = session.openChatWithPeer("09120000011", "09120000012");
        assertEquals("hello", MessageManager.getMessageAt(0).data);

        chat.edt_body.setText("hi there");
        chat.iv_send.performClick();
        session.await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1);
        ChatMessage sent = MessageManager.getMessageAt(1);
        assertEquals("hi there", sent.data);
        assertEquals("", chat.edt_body.getText().toString());
        System.out.println("DBG rv " + chat.chatList.getWidth() + "x" + chat.chatList.getHeight() + " items=" + chat.messageAdapter.getItemCount() + " children=" + chat.chatList.getChildCount() + " shown=" + chat.chatList.isShown() + " " + ChatSession.dump());
        dumpTree(chat.getView(), "");
        assertNotNull(chat.chatList.findViewHolderForAdapterPosition(1));
    }
}
