/*
 * Makes a hashtag in message text clickable: a tap posts a HashtagEvent through
 * SmsApp.getImageLoader(), and the tag is drawn in the theme link colour with no underline.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.HashtagEvent;
import unnamed.ThemeManager;

public class ClickableURLSpanHashtag extends URLSpan {
    private Context context;

    public ClickableURLSpanHashtag(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        String hashtag = getURL();

        // Text without a leading '#' is ignored, so the tap has no effect.
        if (hashtag.startsWith("#")) {
            SmsApp.getImageLoader().post(new HashtagEvent(hashtag));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ThemeManager.getColor("linkText"));
    }
}
