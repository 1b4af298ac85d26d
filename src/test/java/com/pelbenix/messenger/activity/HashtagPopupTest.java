package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

/** Typing '#' and a letter offers the hashtags of the user's sent texts; a tap on one puts it in the body. */
public class HashtagPopupTest extends ChatSession {
    @Test
    public void typedHashtagOffersASentOneAndATapPutsItInTheBody() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000041", "09120000042");
        chat.edt_body.setText("see #news");
        chat.iv_send.performClick();
        await(() -> lastOfType("msgText") != null && lastOfType("msgText").getState() >= 1);

        chat.edt_body.append("#");
        chat.edt_body.append("n");
        await(() -> chat.liMention.getVisibility() == View.VISIBLE && chat.recycle_mention.findViewHolderForAdapterPosition(0) != null);
        chat.recycle_mention.findViewHolderForAdapterPosition(0).itemView.findViewById(2131297185).performClick();
        assertEquals("#news ", chat.edt_body.getText().toString());
        assertEquals(View.GONE, chat.liMention.getVisibility());
    }
}
