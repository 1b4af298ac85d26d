/*
 * An AppCompatTextView that swaps emoji in its text via EmojiLoader.replaceEmoji and can trim the
 * text to one width. The emoji are drawn with a paint sized a little above the text size. It
 * registers on the SmsApp.getImageLoader() event bus, so each ChatOpenRequest redraws it on the
 * main thread. onDetachedFromWindow removes that registration again. onMeasure applies the same
 * fixed-width rule as CustomTextView, and setEmojiSize re-runs setText so the new size takes
 * effect.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EmojiLoader;
import unnamed.ChatOpenRequest;
import unnamed.TextRange;
import unnamed.EventLogger;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;

public class CustomeEmojiTextViewFixed extends AppCompatTextView {
    TextRange emojiResult;
    private TextPaint emojiPaint;
    private int emojiSize;
    public int width;



    public CustomeEmojiTextViewFixed(Context context, int width) {
        super(context);
        this.width  =  width;
        // Taken from the text size at construction, and the typeface is set after this. A later
        // text size change leaves emojiSize as it was unless setEmojiSize is called.
        emojiSize = (int) getTextSize() + AppUtils.dp(3f);
        emojiPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        emojiPaint.setTextSize(emojiSize);
        setTypeface(SmsApp.lightFont);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            emojiResult = EmojiLoader.replaceEmoji(text, emojiPaint);
            // Registers on the image loader bus so each ChatOpenRequest redraws the view. Registration
            // happens only when the result's start is positive, and at most once.
            if (emojiResult.start > 0 && !SmsApp.getImageLoader().isRegistered(this)) {
                SmsApp.getImageLoader().register(this);
            }
            text = emojiResult.text;
        }
        // A width of -2 means measure against the parent. A BalloonLayout parent gives its
        // maxWidth minus 40, for example 972 gives 932; any other parent gives its current width.
        // That branch reads getParent(), so the view needs a parent by the time text is set with
        // END ellipsizing.
        final int h = width;
        // Trimming happens only when ellipsize is END and is done once, on the already
        // emoji-replaced text, using the normal text paint.
        if (!TextUtils.isEmpty(text) && getEllipsize() == TextUtils.TruncateAt.END) {
            int calcWidth = h == -2 ? getParent() instanceof BalloonLayout ? ((BalloonLayout) getParent()).getMaxWidth() - 40 : ((View) getParent()).getWidth() : h;
            text = TextUtils.ellipsize(text, getPaint(), calcWidth, TextUtils.TruncateAt.END);
        }
        super.setText(text, type);
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        emojiPaint.setTextSize(this.emojiSize);
        // TextView.setText(CharSequence) dispatches to the overridden setText above, so emoji are
        // replaced again with the resized paint.
        super.setText(getText());
    }

    /**
     * Runs on the main thread for any ChatOpenRequest and redraws so loaded emoji show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEevntMainThread(ChatOpenRequest ev) {
        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching does not register on the bus; registration returns only with the next setText
        // whose result qualifies.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops ChatOpenRequest events from reaching a view that is off
        // screen. The isRegistered check keeps views that never registered from logging or
        // unregistering.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            EventLogger.logEvent("EmojiLoaded", "detach");
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);


        new StringBuilder("CustomTextView onMeasure() width=")
                .append(width);

        // EXACTLY stays EXACTLY at width, and the other two modes become AT_MOST width. The height
        // spec passes through unchanged.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.AT_MOST);

                break;
            case MeasureSpec.EXACTLY:

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

                break;
        }

        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec);
    }
}
