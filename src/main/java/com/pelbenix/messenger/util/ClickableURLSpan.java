/*
 * Makes a message link clickable: a tap tests the lowercased URL against five patterns in turn and
 * posts one event for the first match via SmsApp.getImageLoader(); the link is drawn in the theme
 * link colour with no underline.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppSettings;
import unnamed.InstagramEvent;
import unnamed.ChatSendEvent;
import unnamed.UrlEvent;
import unnamed.StickerLinkEvent;
import unnamed.ThemeManager;
import unnamed.AppUtils;

public class ClickableURLSpan extends URLSpan {
    private Context context;

    public ClickableURLSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        String url = getURL();

        // Order matters: the sticker, join and Instagram checks must come before the broad
        // patterns below, or those would catch their URLs first; the lowercased copy is only for
        // matching, and each event gets the original getURL().
        if (AppUtils.matchesPattern(url.toLowerCase(), AppSettings.getInstance().stickerLinkPattern)) {

            url = getURL();
            // Keeps the text after the last slash, so "host/s/abc" gives "abc"; with no slash, -1
            // + 1 = 0 keeps the whole URL.
            String stickerPathId = url.substring(url.lastIndexOf('/') + 1);
            SmsApp.getImageLoader().post(new StickerLinkEvent(stickerPathId));

        } else if (AppUtils.matchesPattern(url.toLowerCase(), AppSettings.getInstance().joinLinkPattern)) {

            SmsApp.getImageLoader().post(new ChatSendEvent(getURL()));

        }else if (AppUtils.matchesPattern(url.toLowerCase(), "((http[s]?:\\/\\/)?(?:www.)?(?:instagram.com|instagr.am)\\/p\\/.*)")) {
            SmsApp.getImageLoader().post(new InstagramEvent(getURL()));
        } else if (AppUtils.matchesPattern(url.toLowerCase(), "((((http[s]?:\\/\\/(www\\.)?)*)(.*\\.).*))")) {
            SmsApp.getImageLoader().post(new UrlEvent(getURL()));
        } else if (AppUtils.matchesPattern(url.toLowerCase(), "(((w{3}\\.|\\w*)(\\w*\\.).*))")) {
            // Prefixes a scheme for bare host-like text; if no pattern matches at all, the tap
            // does nothing.
            SmsApp.getImageLoader().post(new UrlEvent("http://" + getURL()));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ThemeManager.getColor("linkText"));
    }
}
