/*
 * Converts emoji in its text through EmojiLoader, without normalization or link parsing. When set
 * to ellipsize at the end, it truncates to the view's own content width. That width is read inside
 * setText, so text set while getWidth() is still 0, before the first layout, is shown untruncated.
 * initView and setEmojiSize re-send the current text through setText. Registration with
 * SmsApp.getImageLoader() made when textRange.start is positive is undone on detach.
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

public class EmojiTextViewUnparsed extends AppCompatTextView {

    TextRange textRange;
    private int emojiSize;
    private TextPaint paint;

    public EmojiTextViewUnparsed(Context context) {
        super(context);

        initView();
    }

    public EmojiTextViewUnparsed(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmojiTextViewUnparsed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Uses the same sizing as EmojiTextView: 5sp above SmsApp.messageTextSize converted as dp.
        emojiSize = AppUtils.sp(5) + AppUtils.dp(SmsApp.messageTextSize);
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

        // The width is the view's width minus horizontal padding. A 600px view with 16px padding
        // on each side leaves 568px.
        if (!TextUtils.isEmpty(newText) && getWidth() != 0) {
            if (getEllipsize() == TextUtils.TruncateAt.END) {
                CharSequence s = TextUtils.ellipsize(newText, getPaint(), getWidth() - getPaddingRight() - getPaddingLeft(), TextUtils.TruncateAt.END);
                newText = s;
            }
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
        // Unregisters so the loader no longer holds the view once it leaves the window.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            EventLogger.logEvent("EmojiLoaded", "detach");
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
