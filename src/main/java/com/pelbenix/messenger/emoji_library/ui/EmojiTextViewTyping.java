/*
 * Text view for a typing indicator that converts emoji like its siblings and ellipsizes at the end
 * to the screen width minus 145dp. showTyping builds the line from a username and a text, prefixes
 * a direction mark and routes it through setText. A Handler and characterDelay are held for timed
 * updates, and stopTyping drops everything pending on that handler.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EmojiLoader;
import unnamed.ChatOpenRequest;
import unnamed.TextRange;
import unnamed.EventLogger;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;

public class EmojiTextViewTyping extends AppCompatTextView {

    TextRange textRange;
    /**
     * Size of the emoji paint, 3sp above the view's text size in pixels.
     */
    private int textSize;
    private String typingText;
    /**
     * showTyping sets this to the assembled length minus 4 when a username is shown and to 0
     * otherwise. It is measured before the direction mark is prepended.
     */
    private int typingEnd;
    private long characterDelay = 500;
    private TextPaint paint;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    private Handler handler = new Handler();

    public EmojiTextViewTyping(Context context) {
        super(context);

        initView();
    }

    public EmojiTextViewTyping(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmojiTextViewTyping(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        textSize = AppUtils.sp(3) + (int) getTextSize();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        setTypeface(SmsApp.lightFont);

        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence newText = text;

        if (!TextUtils.isEmpty(text)) {
            textRange = EmojiLoader.replaceEmoji(newText, paint);
            if (textRange.start > 0 && !SmsApp.getImageLoader().isRegistered(this)) {
                SmsApp.getImageLoader().register(this);
            }

            newText = textRange.text;
        }

        if (!TextUtils.isEmpty(newText) && getEllipsize() == TextUtils.TruncateAt.END) {
            // The width is the screen width minus 145dp. For example, 1080px minus 435px at
            // density 3 leaves 645px.
            CharSequence s = TextUtils.ellipsize(newText, getPaint(), AppUtils.displaySize.x - AppUtils.dp(145), TextUtils.TruncateAt.END);
            newText = s;
        }

        super.setText(newText, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEevntMainThread(ChatOpenRequest busEvent) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            EventLogger.logEvent("EmojiLoaded", "detach");
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void stopTyping() {
        // A null token removes every pending callback and message on this view's handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void setCharacterDelay(long characterDelay) {
        this.characterDelay = characterDelay;
    }

    /**
     * Example: username "user1", text "typing..." and showUserName true give "user1 typing..." (15
     * chars) and typingEnd 11. With showUserName false the username is ignored and typingEnd is 0.
     */
    public final void showTyping(String username, boolean showUserName, String text) {
        // leading direction mark decides the text direction
        String direction = SmsApp.isPersianLanguage ? "\u202A" : "\u200F";

        typingText = "";
        if (showUserName) {
            typingText += username + " " + text;
            typingEnd = typingText.length() - 4;
        } else {
            typingText += text;
            typingEnd = 0;
        }

        // The mark is added after typingEnd was computed, so typingEnd does not count it.
        typingText = direction + typingText;

        setText(typingText);
    }

}
