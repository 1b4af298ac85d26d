/*
 * Tests a bot reply keyboard. The peer's client publishes a msgText carrying a reply_keyboard JSON
 * to this user's topic. The chat then shows the custom-key button and a button tagged with each
 * key. Tapping the "no" button sends that key as text and hides the panel.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** A bot's message with a reply keyboard shows its buttons in place of the keyboard; a press sends the button's key. */
public class BotKeyboardTest extends ChatSession {
    @Test
    public void replyKeyboardButtonSendsItsKey() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000051", "09120000052");
        // The keyboard is one row of two buttons, each a key-to-label object; nanoTime keeps the
        // identifier unique per run.
        JSONObject m = new JSONObject().put("type", "msgText").put("identifier", peer.getString("clientId") + ":" + System.nanoTime())
                .put("data", "Pick one").put("reply_keyboard", "{\"keyboard\":[[{\"yes\":\"Yes\"},{\"no\":\"No\"}]]}");
        peerClient.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"), m.toString().getBytes(StandardCharsets.UTF_8), 1, false);

        await(() -> chat.iv_customeKey.getVisibility() == View.VISIBLE && chat.frame_emoji.findViewWithTag("no") != null);
        assertEquals(View.VISIBLE, chat.lnemoji.getVisibility());
        tap(chat.frame_emoji.findViewWithTag("no"));
        await(() -> "no".equals(lastSentText()));
        assertEquals(View.GONE, chat.lnemoji.getVisibility());
    }

    private static String lastSentText() {
        unnamed.ChatMessage sent = lastOfType("msgText");
        // Returns null until the last msgText is of viewType 2 and in state 1 or more, so the
        // await keeps polling.
        return sent != null && sent.viewType == 2 && sent.getState() >= 1 ? sent.data : null;
    }
}
