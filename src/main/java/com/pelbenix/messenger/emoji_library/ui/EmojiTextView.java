/*
 * Renders message text with emoji swapped in by EmojiLoader and with tappable spans for web
 * addresses, @mentions, #hashtags and /commands. The setText override runs on every call,
 * including the one from initView and the re-send from setEmojiSize. It normalizes the text,
 * replaces emoji, then adds spans through three successive SpannableStringBuilder copies. The
 * singleEmoji flag lets setSingleEmoji pass already-converted text so that the next setText skips
 * the whole pass. When textRange.start is positive the view registers itself with
 * SmsApp.getImageLoader(), whose @Subscribe handler here only invalidates, and it unregisters on
 * detach.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.ClickableURLSpan;
import com.pelbenix.messenger.util.ClickableURLSpanAtSign;
import com.pelbenix.messenger.util.ClickableURLSpanHashtag;
import com.pelbenix.messenger.util.fresco.ClickableURLSpanCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiConfig;
import unnamed.EmojiLoader;
import unnamed.ChatOpenRequest;
import unnamed.TextRange;
import unnamed.EventLogger;
import unnamed.ClickSpanMovement;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;

public class EmojiTextView extends AppCompatTextView {

    /**
     * Result of the latest emoji pass; a positive start is what triggers registration with the
     * image loader.
     */
    TextRange textRange;
    /**
     * Size applied to the private paint that EmojiLoader uses to size emoji, separate from the
     * view's own text paint.
     */
    private int emojiSize;
    private TextPaint paint;
    /**
     * When true, the next setText shows its text untouched and clears the flag, so it covers
     * exactly one call.
     */
    boolean singleEmoji = false;

    public EmojiTextView(Context context) {
        super(context);

        initView();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Emoji are sized 5sp above SmsApp.messageTextSize, which is converted as dp.
        emojiSize = AppUtils.sp(5) + AppUtils.dp(SmsApp.messageTextSize);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(emojiSize);
        setTypeface(SmsApp.lightFont);

        // Re-applies the text the view already holds so it goes through the override now that
        // paint is configured.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The same key is logged before and after the pass, so the two timestamps bracket its
        // cost.
        EventLogger.logEvent("start_emoji", AppUtils.getCurrentTime() + "");

        CharSequence newText = text;

        if (!TextUtils.isEmpty(text) && !singleEmoji) {
            CharSequence s = text;
            // Converting to String drops any spans the caller passed; only the plain characters
            // are processed from here on.
            s = AppUtils.normalizePersian(s.toString());
            textRange = EmojiLoader.replaceEmoji(s, paint);

            // The isRegistered check keeps repeated setText calls from registering the view twice.
            if (textRange.start > 0 && !SmsApp.getImageLoader().isRegistered(this))
                SmsApp.getImageLoader().register(this);

            s = textRange.text;

            SpannableStringBuilder spannable = new SpannableStringBuilder(s);
            // Matching runs on a lower-cased copy, but the offsets are applied to s, so the link
            // keeps the original casing.
            Matcher matcher = Patterns.WEB_URL.matcher(s.toString().toLowerCase());
            boolean trailsShow = false;
            while (matcher.find()) {
                int start = matcher.start();

                // a url right after '@' belongs to a mention
                if (start > 0 && s.charAt(start - 1) == '@')
                    continue;

                int end = matcher.end();
                // Clamping keeps end inside s in case the lower-cased copy differs in length.
                end = Math.min(end, s.length());
                final String url = s.subSequence(start, end).toString();

                // A match becomes a link only if it is longer than the trail plus two and contains
                // ".trail/" or ".trail:" or ends with ".trail". With trail "com", "site.com/a"
                // qualifies and a bare "com" does not. The first trail that fits wins, and the
                // break gives each URL one span.
                for (String trail : ApiConfig.urlTrails) {
                    if ((url.length() > trail.length() + 2) && (url
                            .toLowerCase().contains("." + trail + "/")
                            || url.trim().toLowerCase().endsWith("." + trail)
                            || url.toLowerCase().contains("." + trail + ":"))) {
                        spannable.setSpan(new ClickableURLSpan(SmsApp.appContext,
                                url), start, end, 0);
                        trailsShow = true;
                        break;
                    }
                }

            }

            SpannableStringBuilder spannable1 = new SpannableStringBuilder(spannable);
            // At least two word characters must follow '@', so "@ab" and "@ab.cd" match but "@a"
            // does not.
            Pattern mentionPattern = Pattern.compile("@(\\w+\\.?\\w+)");//the mentioned url may have '.'
            Matcher mentionMatcher = mentionPattern.matcher(spannable);
            boolean mentionShows = false;
            while (mentionMatcher.find()) {
                int start = mentionMatcher.start();
                char c = start > 0 ? spannable.charAt(start - 1) : ' ';
                // A span is added only at the very start or after a newline, space, period, comma
                // or Arabic comma. In "mail@host" the match "@host" follows 'l' and stays plain.
                if (start <= 0 || c == '\n' || c == ' ' || c == '.' || c == ',' || c == '،') {
                    int end = mentionMatcher.end();
                    final String url = spannable.subSequence(start, end).toString();
                    spannable1.setSpan(new ClickableURLSpanAtSign(SmsApp.appContext,
                            url), start, end, 0);
                }
                // The flag is set for every match, spanned or not, so any '@' match alone enables
                // the movement method below.
                mentionShows = true;
            }
            // Each copy carries the earlier spans forward. Hashtags and commands are matched
            // against spannable1 but spanned on spannable2, which is what gets shown.
            SpannableStringBuilder spannable2 = new SpannableStringBuilder(spannable1);
            newText = spannable2;

            Pattern hashtagPattern = Pattern.compile("#\\w+");
            Matcher hashtagMatcher = hashtagPattern.matcher(spannable1);
            boolean hashtagShow = false;
            while (hashtagMatcher.find()) {
                int start = hashtagMatcher.start();
                char c = start > 0 ? spannable1.charAt(start - 1) : ' ';
                if (start <= 0 || c == '\n' || c == ' ' || c == '.' || c == ',' || c == '،') {
                    int end = hashtagMatcher.end();
                    final String url = spannable1.subSequence(start, end).toString();
                    spannable2.setSpan(new ClickableURLSpanHashtag(SmsApp.appContext, url),
                            start, end, 0);
                }
                hashtagShow = true;
            }

            // Uses the same boundary rule as hashtags: in "site.com/page" the "/page" follows 'm'
            // and gets no span, while " /start" after a space does.
            Pattern commandPattern = Pattern.compile("/\\w+");
            Matcher commandMatcher = commandPattern.matcher(spannable1);

            boolean commandShow = false;
            while (commandMatcher.find()) {
                int start = commandMatcher.start();
                char c = start > 0 ? spannable1.charAt(start - 1) : ' ';
                if (start <= 0 || c == '\n' || c == ' ' || c == '.' || c == ',' || c == '،') {
                    int end = commandMatcher.end();
                    final String url = spannable1.subSequence(start, end).toString();
                    spannable2.setSpan(new ClickableURLSpanCommand(SmsApp.appContext, url),
                            start, end, 0);
                }
                commandShow = true;
            }

            // Any match switches the view to ClickSpanMovement, turns off its own click and
            // long-click handling and removes the line limit.
            if (trailsShow || hashtagShow || mentionShows || commandShow) {
                setMovementMethod(ClickSpanMovement.getInstance());
                this.setClickable(false);
                this.setLongClickable(false);
                this.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            // Empty text or a pending single emoji skips the whole pass; clearing the flag here
            // limits its effect to this one call.
            singleEmoji = false;
        }

        EventLogger.logEvent("start_emoji", AppUtils.getCurrentTime() + "");

        super.setText(newText, type);
    }


    /**
     * Enlarges emojiSize to 54dp and converts the emoji with the view's own paint. setEmojiSize
     * re-sends the current text through setText, which consumes the flag. The flag is therefore
     * set again before the final setText, so that call shows the converted text without re-parsing
     * it.
     */
    public void setSingleEmoji(CharSequence emoji) {
        singleEmoji = true;
        this.setEmojiSize(AppUtils.dp(54));
        CharSequence s = EmojiLoader.replaceEmoji(emoji, this.getPaint()).text;
        singleEmoji = true;
        this.setText(s);
    }

    public void setEmojiSize(int pixels) {
        emojiSize = pixels;
        paint.setTextSize(emojiSize);

        // Re-sends the current text through setText so it is rebuilt at the new size; this also
        // consumes a pending singleEmoji flag.
        super.setText(getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEevntMainThread(ChatOpenRequest busEvent) {
        // Only redraws; the text is not parsed again.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After unregistering, the loader no longer holds the detached view; a later setText with
        // emoji registers it again.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            EventLogger.logEvent("EmojiLoaded", "detach");
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
