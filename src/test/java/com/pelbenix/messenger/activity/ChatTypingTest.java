/*
 * Opens a private chat, has the peer send a "typing" message with empty data, and waits for the
 * header's counterTextView to show the typing string. It then advances the main looper's clock to
 * check that the string goes away.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Typing: the peer's typing report shows in the chat's header, and leaves it five seconds later. */
public class ChatTypingTest extends ChatSession {
    @Test
    public void headerShowsThePeerTypingForAWhile() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000071", "09120000072");
        String typing = chat.getString(R.string.status_typing);
        peerSends("typing", "");
        await(() -> chat.counterTextView.getText().toString().contains(typing));

        // Six seconds of looper time pass the typing window, so the chat's pending recipients are
        // empty; two more let the header drop the text.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ComposeFragment.getPendingRecipients(chat).isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(chat.counterTextView.getText().toString().contains(typing));
    }
}
