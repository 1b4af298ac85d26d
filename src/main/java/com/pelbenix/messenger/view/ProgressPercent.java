/*
 * A circular download control: a FrameLayout that stacks a determinate circular ProgressView and
 * an icon ImageView at its centre and records its state in its view tag. The state setters switch
 * the ring's visibility and the icon and write a tag string. A click on the whole view reads that
 * tag back and calls the matching ProgressListener callback. Progress changes are animated over
 * one second from the ring's current value to the target.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.AppUtils;
import unnamed.ProgressListener;
import unnamed.ProgressAnimation;

public class ProgressPercent extends FrameLayout implements View.OnClickListener{

    private ProgressListener listener;
    /**
     * These strings are the state itself: onClick compares them case-insensitively with getTag, so
     * any other tag set on this view produces no callback.
     */
    private final String cancelTag = "CancelDownload";
    private final String downloadingTag = "Downloading";
    private final String downloadedTag = "Downloaded";
    private final String failTag = "FailDownload";
    private final int downloadIconRes = R.drawable.ic_action;
    private final int cancelIconRes = R.drawable.cancel;
    private final int doneIconRes = R.drawable.attach_upload;
    private final int failIconRes = R.drawable.retry;


    public ProgressView progressView;
    public ImageView imageView;

    public ProgressPercent(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ProgressPercent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressPercent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        AppUtils.setBackground(this, AppUtils.getDrawable(2131230985));
        // Inflated without attaching so it can be added below with an explicit 54dp square size.
        progressView = (ProgressView) LayoutInflater.from(context).inflate(R.layout.progressview_determinate_circular, this, false);
        imageView = new ImageView(context);

        LayoutParams lp = new LayoutParams(AppUtils.dpToPx(54.0f),
                AppUtils.dpToPx(54.0f));
        lp.gravity = Gravity.CENTER;
        addView(progressView , lp);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        addView(imageView, flp);
        // Non-clickable children leave taps to this view's own click listener, which dispatches by
        // tag.
        progressView.setClickable(false);
        imageView.setClickable(false);
        // Every instance starts in the cancel state, so the tag is set before any click can
        // arrive.
        setCancelState();

        //listeners
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set; setListener also makes the view clickable.
        if (listener == null) {
            return;
        }

        if (downloadingTag.equalsIgnoreCase(getTag().toString())) {
            listener.onDownloadingClick();
        } else if (cancelTag.equalsIgnoreCase(getTag().toString())) {
            listener.onCancelDownloadClick();
        } else if (downloadedTag.equalsIgnoreCase(getTag().toString())) {
            listener.onDownloadedClick();
        } else if (failTag.equalsIgnoreCase(getTag().toString())) {
            listener.onFailDownloadClick();
        }
    }

    /**
     * Only the downloading state shows the ring; a click in this state calls onDownloadingClick.
     */
    public final void setDownloadingState() {
        progressView.setVisibility(View.VISIBLE);
        imageView.setImageResource(downloadIconRes);
        setTag(downloadingTag);
    }

    public final void setCancelState() {
        progressView.setVisibility(View.GONE);
        imageView.setImageResource(cancelIconRes);
        setTag(cancelTag);
    }

    public final void setDownloadedState() {
        progressView.setVisibility(View.GONE);
        imageView.setImageResource(doneIconRes);
        setTag(downloadedTag);
    }

    public void setProgress(float progress) {
        // Animates from the value getProgress returns at call time to the target; for example, 0.2
        // to 0.6 over 1000 ms.
        ProgressAnimation animation = new ProgressAnimation(this, progressView, getProgress(), progress);
        animation.setDuration(1000);
        progressView.startAnimation(animation);
    }

    public float getProgress() {
        return progressView.getProgress();
    }

    /**
     * Passing null keeps the view clickable, but clicks are then ignored.
     */
    public final void setListener(@Nullable ProgressListener listener) {
        if (!isClickable())
            setClickable(true);
        this.listener = listener;
    }
}
