package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ChatMessage;
import unnamed.ConnectionManager;
import unnamed.MessageManager;

/**
 * The chat screen against the stand-in server: a registered user opens the chat with another registered user (whose
 * message is in the list), types a text and taps send; the text is shown, and the server's echo marks it sent. The
 * chat takes the touches on its blank parts. A second text, sent while the phone is off the network, shows no date
 * divider. Several texts at once keep the newest in view; scrolled up, a new text shows the go-down button, whose
 * touch brings the list down and hides it, as does a drag down to the newest. A peer's text with an emoji of the newest
 * block draws. The header's info icon opens the peer's profile.
 */
public class ComposeFragmentTest extends ChatSession {
    @Test
    public void sendsTextInOpenChatAndServerEchoes() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000011", "09120000012");
        assertEquals("hello", MessageManager.getMessageAt(0).data);
        // the chat covers the shell: a touch on the hidden selection bar's strip is the chat's, none falls through
        int[] strip = new int[2];
        chat.ln_options.getLocationInWindow(strip);
        assertTrue(chat.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, strip[0] + 20, strip[1] + 20, 0)));
        chat.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));

        chat.edt_body.setText("hi there");
        tap(chat.iv_send);
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1
                && chat.chatList.findViewHolderForAdapterPosition(1) != null);
        ChatMessage sent = MessageManager.getMessageAt(1);
        assertEquals("hi there", sent.data);
        assertEquals("", chat.edt_body.getText().toString());

        // the phone off the network, a second text typed and sent waits for it: no date divider above it, then or once sent
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
        chat.edt_body.setText("and again");
        tap(chat.iv_send);
        await(() -> MessageManager.getMessages().size() == 3 && chat.chatList.findViewHolderForAdapterPosition(2) != null);
        assertNull(ReflectionHelpers.getField(chat.chatList.findViewHolderForAdapterPosition(2).itemView, "dateDivider"));
        shadowOf(network).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> MessageManager.getMessageAt(2).getState() >= 1 && chat.chatList.findViewHolderForAdapterPosition(2) != null);
        assertNull(ReflectionHelpers.getField(chat.chatList.findViewHolderForAdapterPosition(2).itemView, "dateDivider"));

        // several texts at once while the newest shows: the list follows them, with no go-down button
        for (int i = 1; i <= 8; i++) peerSends("msgText", "text " + i);
        await(() -> MessageManager.getMessages().size() == 11 && chat.chatLayoutManager.findLastCompletelyVisibleItemPosition() == 10);
        assertEquals(View.GONE, chat.fl_go_down.getVisibility());
        // scrolled up, a new text shows the go-down button; its touch brings the list to the newest and hides it
        drag(chat.chatList, -200);
        peerSends("msgText", "text 9");
        await(() -> MessageManager.getMessages().size() == 12 && chat.fl_go_down.isShown());
        tap(chat.fl_go_down);
        await(() -> chat.chatLayoutManager.findLastCompletelyVisibleItemPosition() == 11);
        assertEquals(View.GONE, chat.fl_go_down.getVisibility());
        // scrolled up again, two texts show it; the list dragged down by hand to the newest hides it
        drag(chat.chatList, -200);
        peerSends("msgText", "text 10");
        peerSends("msgText", "text 11");
        await(() -> MessageManager.getMessages().size() == 14 && chat.fl_go_down.isShown());
        dragTo(chat.chatList, () -> chat.chatLayoutManager.findViewByPosition(13));
        assertEquals(View.GONE, chat.fl_go_down.getVisibility());

        // a text with an emoji of the newest block (a ringed planet) draws; the test draws the frame the phone would
        peerSends("msgText", "planet \uD83E\uDE90");
        await(() -> MessageManager.getMessages().size() == 15 && chat.chatLayoutManager.findViewByPosition(14) != null
                && chat.chatLayoutManager.findViewByPosition(14).getWidth() > 0);
        View planet = chat.chatLayoutManager.findViewByPosition(14);
        planet.draw(new Canvas(Bitmap.createBitmap(planet.getWidth(), planet.getHeight(), Bitmap.Config.ARGB_8888)));

        // the header's info icon: the peer's profile
        tap(chat.actionIconFour);
        await(() -> chat.getChildFragmentManager().findFragmentByTag("contactDetail") != null
                && chat.getChildFragmentManager().findFragmentByTag("contactDetail").getView() != null);
        assertEquals(peer.getInt("userId"), chat.getChildFragmentManager().findFragmentByTag("contactDetail").getArguments().getInt("identifier"));
    }
}
