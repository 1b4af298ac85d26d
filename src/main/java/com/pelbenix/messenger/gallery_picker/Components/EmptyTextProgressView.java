/*
 * Holds one ProgressBar centred in the frame. It starts INVISIBLE, so it already has its layout
 * space, and showProgress makes it visible. No method here hides it again, so a caller that needs
 * it hidden must reach the bar some other way.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The empty view of a list, showing a spinner while the list loads.
 */
public class EmptyTextProgressView extends FrameLayout {

    private final ProgressBar progressBar;

    public EmptyTextProgressView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(INVISIBLE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }
}
