/*
 * Turns a URL span into a tappable command: a click sends the span's URL text as a message to the
 * chat whose id ChatroomManager.getCurrentGroupId returns. The text is drawn without an underline,
 * in the theme's link colour.
 */
package com.pelbenix.messenger.util.fresco;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.MessageManager;
import unnamed.ThemeManager;

/** A bot command ("/start") in a message: a tap sends the command to the open chat. */
public class ClickableURLSpanCommand extends URLSpan {
    private Context context;

    public ClickableURLSpanCommand(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        long chatId = ChatroomManager.getCurrentGroupId();
        // An id of 0 means no chat is open, so the tap then does nothing.
        if (chatId != 0) {
            MessageManager.sendMessageWithAttachment(chatId, "msgText", getURL(), null, null, new ChatMessage(), 0L, null, true, null, null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after super.updateDrawState, so the underline the superclass turns on is
        // switched off again.
        ds.setUnderlineText(false);
        ds.setColor(ThemeManager.getColor("linkText"));
    }
}
