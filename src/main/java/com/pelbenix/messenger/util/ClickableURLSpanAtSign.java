package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatSendEvent;
import unnamed.ThemeManager;

/** A "@name" in a message: a tap asks the open screen to resolve the name (user, group, channel). */
public class ClickableURLSpanAtSign extends URLSpan {
    private Context context;

    public ClickableURLSpanAtSign(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        SmsApp.getImageLoader().post(new ChatSendEvent(getURL()));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ThemeManager.getColor("linkText"));
    }
}
