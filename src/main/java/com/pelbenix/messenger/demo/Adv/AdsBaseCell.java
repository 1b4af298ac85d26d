package com.pelbenix.messenger.demo.Adv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AdsActionListener;
import unnamed.ChatMessage;

/**
 * Stand-in for the ad row of the chat and service lists (ad services are not rebuilt): it shows
 * the ad message's text, and a tap hands the row to the action listener with the tag "download"
 * until the file is loaded, "play" after.
 */
public class AdsBaseCell extends FrameLayout {
    public RecyclerView.ViewHolder viewHolder;
    public ChatMessage message;
    private AdsActionListener actionListener;
    private final TextView textView;

    public AdsBaseCell(Context context, RecyclerView.Adapter<?> adapter) {
        super(context);
        textView = new TextView(context);
        addView(textView);
        setOnClickListener(v -> {
            if (actionListener != null && message != null) {
                v.setTag(message.isDownloaded ? "play" : "download");
                actionListener.onAdsAction(this, v);
            }
        });
    }

    public AdsBaseCell setActionListener(AdsActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public void bind(ChatMessage message) {
        this.message = message;
        textView.setText(message.data);
    }

    /** Shows that the ad's file is being fetched. */
    public void refreshProgress() {
        textView.setAlpha(0.5F);
    }
}
