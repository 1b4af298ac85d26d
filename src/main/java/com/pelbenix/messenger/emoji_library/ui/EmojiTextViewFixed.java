/*
 * Shows text with emoji converted by EmojiLoader, without normalization or link parsing. When the
 * view ellipsizes at the end, it truncates the text to a width derived from the screen rather than
 * from the view. setText converts first and ellipsizes second, so the measurement sees the
 * converted text. initView and setEmojiSize route the current text back through setText, and
 * registration with SmsApp.getImageLoader() made on conversion is undone on detach.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.graphics.Paint;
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

public class EmojiTextViewFixed extends AppCompatTextView {

    TextRange textRange;
    private int emojiSize;
    private TextPaint paint;

    public EmojiTextViewFixed(Context context) {
        super(context);

        initView();
    }

    public EmojiTextViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmojiTextViewFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Emoji are sized 3sp above the view's current text size in pixels.
        emojiSize = AppUtils.sp(3) + (int) getTextSize();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(emojiSize);
        setTypeface(SmsApp.lightFont);

        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence newText = text;

        if (!TextUtils.isEmpty(text)) {
            textRange = EmojiLoader.replaceEmoji(newText, paint);
            if (textRange.start > 0 && !SmsApp.getImageLoader().isRegistered(this))
                SmsApp.getImageLoader().register(this);

            newText = textRange.text;
        }

        if (!TextUtils.isEmpty(newText) && getEllipsize() == TextUtils.TruncateAt.END) {
            // The width is the screen width minus 175dp, whatever the view's actual size. For
            // example, 1080px minus 525px at density 3 leaves 555px. It is measured with the
            // view's paint, not the emoji paint.
            CharSequence s = TextUtils.ellipsize(newText, getPaint(), AppUtils.displaySize.x - AppUtils.dp(175), TextUtils.TruncateAt.END);
            newText = s;
        }

        super.setText(newText, type);
    }

    public void setEmojiSize(int pixels) {
        emojiSize = pixels;
        paint.setTextSize(emojiSize);

        // Re-sends the current text so its emoji are rebuilt at the new size.
        super.setText(getText());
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
}
